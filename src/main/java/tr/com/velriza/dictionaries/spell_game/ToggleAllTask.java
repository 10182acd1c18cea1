/*
 * Flips the selection of every word in the statistics activity's language in one step: if all
 * words are selected it clears them, and otherwise it selects them all. The store and the
 * adapter's row flags change on a background thread. The label and the list refresh afterwards on
 * the UI thread unless the activity is finishing.
 */
package tr.com.velriza.dictionaries.spell_game;

import android.os.AsyncTask;

/**
 * A task to execute toggling of words in a background thread.
 */
final class ToggleAllTask extends AsyncTask {

    private final StatisticsActivity activity;

    ToggleAllTask(StatisticsActivity statisticsActivity) {
        super();
        activity = statisticsActivity;
    }

    @Override
    protected final Object doInBackground(Object[] parameters) {

        boolean allSelected = activity.statisticsStore.isLanguageFullySelected(activity.language);
        activity.statisticsStore.setSelectedForLanguage(!allSelected, activity.language);
        for(int p = 0; p < activity.adapter.getCount(); p++) {
            WordStat word = (WordStat) activity.adapter.getItem(p);
            word.marked = !allSelected;
        }

        // The new selected state is returned boxed as a Boolean and read back in onPostExecute.
        return !allSelected;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Boolean allSelected = (Boolean) result;
        super.onPostExecute(allSelected);

        // Skipping the refresh while finishing keeps a closing activity's views from being
        // updated.
        if (!activity.isFinishing()) {
            StatisticsActivity.updateToggleLabel(activity, allSelected);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
