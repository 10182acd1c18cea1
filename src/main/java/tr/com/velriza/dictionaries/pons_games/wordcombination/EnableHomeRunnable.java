/*
 * When run, re-enables the action bar home button and clears the game over flag in GameActivity.
 */
package tr.com.velriza.dictionaries.pons_games.wordcombination;

import com.torvibex.ActionBarActivity;

import tr.com.velriza.dictionaries.pons_games.GameActivity;

final class EnableHomeRunnable implements Runnable {
    final GameActivity activity;
    final WordcombinatorFragment fragment;

    EnableHomeRunnable(WordcombinatorFragment wordcombinatorFragment, GameActivity gameActivity) {
        this.fragment = wordcombinatorFragment;
        this.activity = gameActivity;
    }

    @Override
    public final void run() {
        // If the cast or the action bar call throws, the exception is swallowed and
        // setGameOver(false) is skipped, so the game stays flagged as over.
        try {
            ((ActionBarActivity) this.fragment.getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            GameActivity.setGameOver(false);
        } catch (Exception e) {
        }
    }
}
