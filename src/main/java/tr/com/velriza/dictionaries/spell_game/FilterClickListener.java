/*
 * Selects all words on the start screen. If the selected language is enabled, it enables the start
 * control only when that language's selected-word count reaches the activity's minimum question
 * count.
 */
package tr.com.velriza.dictionaries.spell_game;

import android.view.View;

final class FilterClickListener implements View.OnClickListener {

    final SpellingGameStartActivity activity;

    FilterClickListener(SpellingGameStartActivity spellingGameStartActivity) {
        activity = spellingGameStartActivity;
    }

    public final void onClick(View view) {

        int i = 0;
        while (i < activity.languages.size()) {
            // languages and languageEnabled are read as parallel lists by index. With a null
            // selection, or a selected language that is disabled, the start state is left as it
            // was.
            if (((Boolean) activity.languageEnabled.get(i)).booleanValue() && activity.selectedLanguage != null && activity.selectedLanguage.equals(activity.languages.get(i))) {
                SpellingGameStartActivity.setStartEnabled(activity, activity.statisticsStore.countSelected((String) activity.languages.get(i)) >= activity.minQuestionCount);
            }

            i++;

        }
        // This runs after the loop, so the count checked above is taken before everything is
        // selected.
        SpellingGameStartActivity.setAllSelected(activity, true);
    }
}
