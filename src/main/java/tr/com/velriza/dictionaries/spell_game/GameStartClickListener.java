/*
 * Starts the spelling game for the selected language, passing whether only changed words are
 * played and how many questions to ask.
 */
package tr.com.velriza.dictionaries.spell_game;

import android.content.Intent;
import android.view.View;

import tr.com.velriza.dictionaries.R;

final class GameStartClickListener implements View.OnClickListener {

    final SpellingGameStartActivity activity;

    GameStartClickListener(SpellingGameStartActivity spellingGameStartActivity) {
        activity = spellingGameStartActivity;
    }

    public final void onClick(View view) {

        // The flag is stored on the activity as well as being sent in the intent.
        if (activity.gameTypeGroup.getCheckedRadioButtonId() == R.id.changed_words) {
            activity.changedWordsOnly = true;
        } else {
            activity.changedWordsOnly = false;
        }

        // The question count is the number of selected words capped at 10, so 4 selected gives 4
        // and 25 gives 10.
        int i = activity.statisticsStore.countSelected(activity.selectedLanguage);
        activity.startActivity((new Intent(activity.getApplication(), GameActivity.class)).
                putExtra("changedLang", activity.selectedLanguage).
                putExtra("game_type", activity.changedWordsOnly).
                putExtra("countquestions", i <= 10 ? i : 10));
    }
}
