/*
 * Holds one cell view and passes it to the fragment's releaseCell when run, so the release can be
 * posted for later.
 */
package tr.com.velriza.dictionaries.pons_games.wordcombination;

import android.view.View;

final class ShowCellRunnable implements Runnable {
    final WordcombinatorFragment fragment;
    View cell;

    ShowCellRunnable(WordcombinatorFragment wordcombinatorFragment, View view) {
        this.fragment = wordcombinatorFragment;
        this.cell = view;
    }

    @Override
    public final void run() {
        this.fragment.releaseCell(this.cell);
    }
}
