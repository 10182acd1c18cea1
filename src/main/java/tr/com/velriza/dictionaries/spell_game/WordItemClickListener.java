/*
 * Toggles a tapped word row in the statistics store, copies the new state to that row's marked
 * flag, and refreshes the select-all label and the list.
 */
package tr.com.velriza.dictionaries.spell_game;

import android.view.View;
import android.widget.AdapterView;

import com.evrivo.core.WordItem;

/**
 * A custom listener for word-rows that toggles their marked states.
 */
final class WordItemClickListener implements AdapterView.OnItemClickListener {

    final StatisticsActivity activity;

    WordItemClickListener(StatisticsActivity statisticsActivity) {
        activity = statisticsActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long row) {

        WordItem item = activity.getWordItem(position, true);

        // recordWord yields the new state, and the row flag copies it so the row's marker matches
        // the store.
        boolean toggleState = activity.statisticsStore.recordWord(item);
        ((WordStat) activity.adapter.getItem(position)).marked = toggleState;
        // The label is recomputed from the store, so it always reflects the whole language rather
        // than just this row.
        StatisticsActivity.updateToggleLabel(activity, activity.statisticsStore.isLanguageFullySelected(activity.language));
        activity.adapter.notifyDataSetChanged();
    }
}
