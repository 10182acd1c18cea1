/*
 * Makes the new-game action visible again when the solution replay ends.
 */
package tr.com.velriza.dictionaries.pons_games.alphabet_soup;

import android.view.View;

import tr.com.velriza.dictionaries.R;

final class ShowNewGameRunnable implements Runnable {
    final AlphabetSoupFragment fragment;

    ShowNewGameRunnable(final AlphabetSoupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run(){
        // Any exception is swallowed, so a run after the fragment has left its activity does
        // nothing.
        try {
            fragment.getActivity().findViewById(R.id.action_new_game).setVisibility(View.VISIBLE);
        } catch(Exception e) {

        }
    }
}
