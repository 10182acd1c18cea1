/*
 * Runs 1000 ms after a correct check and replaces the game with a YouWinFragment. The arguments
 * name this game by its index and class name in fragmentClasses.
 */
package tr.com.velriza.dictionaries.pons_games.alphabet_soup;

import android.os.Build;
import android.os.Bundle;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.pons_games.YouWinFragment;

final class ShowWinRunnable implements Runnable {
    final AlphabetSoupFragment fragment;

    ShowWinRunnable(final AlphabetSoupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The check was posted with a delay, so the fragment may already be gone. In that case
        // nothing is replaced.
        if (!fragment.isAdded() || fragment.getFragmentManager() == null) {
            return;
        }
        final YouWinFragment youWin = new YouWinFragment();
        // Re-enables the solution button that onClick disabled on success.
        fragment.findViewByResId(R.id.solution_button).setEnabled(true);
        final Bundle newGameBundle = new Bundle();
        // Index 3 on Honeycomb and later and index 1 otherwise match this class's position in the
        // fragmentClasses array built in onCreate. If that array changes, these indexes must
        // change with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            newGameBundle.putInt(AlphabetSoupFragment.KEY_CURRENT_GAMEFRAGMENT, 3);
            newGameBundle.putString(AlphabetSoupFragment.GAME_CLASS, 
                            (fragment.fragmentClasses[3].getCanonicalName()));
        }
        else {
            newGameBundle.putInt(AlphabetSoupFragment.KEY_CURRENT_GAMEFRAGMENT, 1);
            newGameBundle.putString(AlphabetSoupFragment.GAME_CLASS, 
                            (fragment.fragmentClasses[1].getCanonicalName()));
        }
        youWin.setArguments(newGameBundle);
        // commitAllowingStateLoss lets the replacement go through even when the activity has
        // already saved its state, where a plain commit would throw.
        fragment.getFragmentManager()
            .beginTransaction()
            .replace(R.id.fragment_pons_game, youWin)
            .commitAllowingStateLoss();
    }
}
