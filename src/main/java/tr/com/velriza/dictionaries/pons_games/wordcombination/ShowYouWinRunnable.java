/*
 * When run, replaces the game container with a YouWinFragment. Its arguments are game number 1 and
 * the canonical name of the class at index 1 of fragmentClasses.
 */
package tr.com.velriza.dictionaries.pons_games.wordcombination;

import android.os.Bundle;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.pons_games.YouWinFragment;

final class ShowYouWinRunnable implements Runnable {
    final WordcombinatorFragment fragment;

    ShowYouWinRunnable(WordcombinatorFragment wordcombinatorFragment) {
        this.fragment = wordcombinatorFragment;
    }

    @Override
    public final void run() {
        // A fragment that is no longer added, or has no manager, cannot start a transaction, so
        // the run ends here.
        if (!this.fragment.isAdded() || this.fragment.getFragmentManager() == null) {
            return;
        }
        YouWinFragment youWinFragment = new YouWinFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("game_number", 1);
        bundle.putString("gameClass", this.fragment.fragmentClasses[1].getCanonicalName());
        youWinFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state, but the change may then be lost on restore.
        this.fragment.getFragmentManager().beginTransaction().replace(R.id.fragment_pons_game, youWinFragment).commitAllowingStateLoss();
    }
}
