/*
 * Restarts the spelling game by relaunching the game activity with its current intent, then
 * finishing the old instance.
 */
package tr.com.velriza.dictionaries.spell_game;

import android.content.Intent;
import android.view.View;

final class RestartGameClickListener implements View.OnClickListener {

    final ResultsFragment fragment;

    RestartGameClickListener(ResultsFragment resultsFragment) {
        fragment = resultsFragment;
    }

    public final void onClick(View view) {

        int selectedCount = fragment.statisticsStore.countSelected(GameActivity.changedLanguage);

        GameActivity activity = fragment.gameActivity;

        // Caps the count at 10, so 14 selected words become 10 and 7 stay 7.
        if (selectedCount > 9) {
            selectedCount = 10;
        }

        Intent intent = activity.getIntent();
        // Only custom games get a fresh question count; otherwise the intent's earlier extras are
        // reused unchanged.
        if (GameActivity.isCustomGameType) {
            intent.putExtra("countquestions", selectedCount);
        }

        activity.startActivity(intent);
        activity.finish();
    }
}
