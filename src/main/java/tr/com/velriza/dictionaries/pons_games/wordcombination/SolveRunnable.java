/*
 * When run, shows the solved board: all connectors become visible and every cell is set to the win
 * state.
 */
package tr.com.velriza.dictionaries.pons_games.wordcombination;

import android.content.pm.ActivityInfo;

import tr.com.velriza.dictionaries.ScreenLayoutUtils;

final class SolveRunnable implements Runnable {
    final WordcombinatorFragment fragment;

    SolveRunnable(WordcombinatorFragment wordcombinatorFragment) {
        this.fragment = wordcombinatorFragment;
    }

    @Override
    public final void run() {
        // Any exception is swallowed, which skips the steps after the one that failed.
        try {
            WordcombinatorFragment.showAllConnectors(this.fragment);
            WordcombinatorFragment.setAllCellStates(this.fragment, CellState.CELL_WIN);
            // Only tablets free the orientation here; on other devices the requested orientation
            // is left unchanged.
            if (ScreenLayoutUtils.isTablet()) {
                this.fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } catch (Exception e) {
        }
    }
}
