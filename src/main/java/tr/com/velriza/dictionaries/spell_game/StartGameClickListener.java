/*
 * Clears the selection of all words on the start screen, and enables the start control when a
 * language is selected and at least one language is enabled.
 */
package tr.com.velriza.dictionaries.spell_game;

import android.view.View;

final class StartGameClickListener implements View.OnClickListener {

    final SpellingGameStartActivity activity;

    StartGameClickListener(SpellingGameStartActivity spellingGameStartActivity) {
        activity = spellingGameStartActivity;
    }

    public final void onClick(View view) {

        int i = 0;
        while (i < activity.languages.size()) {
            // No count check is made here: a single enabled entry with a non-null selection is
            // enough.
            if (((Boolean) activity.languageEnabled.get(i)).booleanValue() && activity.selectedLanguage != null) {
                SpellingGameStartActivity.setStartEnabled(activity, true);
            }

            i++;

        }
        SpellingGameStartActivity.setAllSelected(activity, false);
    }
}
