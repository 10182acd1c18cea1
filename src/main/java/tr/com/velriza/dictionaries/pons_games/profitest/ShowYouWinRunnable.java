/*
 * Posted one second after a correct answer, it replaces the game container with the win screen and
 * passes the index and class name of the game just played.
 */
package tr.com.velriza.dictionaries.pons_games.profitest;

import android.os.Build;
import android.os.Bundle;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.pons_games.YouWinFragment;

final class ShowYouWinRunnable implements Runnable {

    final ProfitestFragment fragment;

    ShowYouWinRunnable(ProfitestFragment paramProfiTestFragment) {

        fragment = paramProfiTestFragment;
    }

    public final void run() {

        // The fragment may have been detached during the delay, so nothing is done without a
        // fragment manager.
        if (!fragment.isAdded() || fragment.getFragmentManager() == null) {
            return;
        }

        YouWinFragment fragment1 = new YouWinFragment();
        Bundle args = new Bundle();

        // Index 4 or 2 is the last entry of gameClasses, built under the same version check in
        // onCreate, so both must change together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            args.putInt("game_number", 4);
            args.putString("gameClass", fragment.gameClasses[4].getCanonicalName());
        }

        else {

            args.putInt("game_number", 2);
            args.putString("gameClass", fragment.gameClasses[2].getCanonicalName());
        }

        fragment1.setArguments(args);
        // commitAllowingStateLoss lets the replace proceed even after the activity state was
        // saved, at the cost of the transaction possibly being lost.
        fragment.getFragmentManager().beginTransaction().replace(R.id.fragment_pons_game, fragment1).commitAllowingStateLoss();
    }
}
