/*
 * When run, makes the restart button and the activity's new game action visible.
 */
package tr.com.velriza.dictionaries.pons_games.wordcombination;

import android.view.View;

import tr.com.velriza.dictionaries.R;

final class ShowNewGameButtonRunnable implements Runnable {
    final WordcombinatorFragment fragment;

    ShowNewGameButtonRunnable(WordcombinatorFragment wordcombinatorFragment) {
        this.fragment = wordcombinatorFragment;
    }

    @Override
    public final void run() {
        // The restart button is shown first. If that or the lookup of action_new_game throws, the
        // exception is swallowed and the rest is skipped.
        try {
            WordcombinatorFragment.getRestartButton(this.fragment).setVisibility(View.VISIBLE);
            this.fragment.getActivity().findViewById(R.id.action_new_game).setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }
}
