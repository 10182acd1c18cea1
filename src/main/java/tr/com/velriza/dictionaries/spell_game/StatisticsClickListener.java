/*
 * Opens the statistics screen for the language selected on the start screen, passing it as the
 * changedLang extra, which is null when nothing is selected.
 */
package tr.com.velriza.dictionaries.spell_game;

import android.content.Intent;
import android.view.View;

final class StatisticsClickListener implements View.OnClickListener {

    final SpellingGameStartActivity activity;

    StatisticsClickListener(SpellingGameStartActivity spellingGameStartActivity) {
        activity = spellingGameStartActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity((new Intent(activity.getApplication(), StatisticsActivity.class)).putExtra("changedLang", activity.selectedLanguage));
    }
}
