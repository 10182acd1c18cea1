/*
 * Puts the stored board views back into the inner layer. It then applies the board size and the
 * layout for the given configuration and shows the restart button.
 */
package tr.com.velriza.dictionaries.pons_games.wordcombination;

import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

final class RebuildBoardRunnable implements Runnable {
    final Configuration currentConfiguration;
    final FrameLayout innerLayer;
    final WordcombinatorFragment fragment;

    RebuildBoardRunnable(WordcombinatorFragment wordcombinatorFragment, FrameLayout frameLayout, Configuration configuration) {
        this.fragment = wordcombinatorFragment;
        this.innerLayer = frameLayout;
        this.currentConfiguration = configuration;
    }

    @Override
    public final void run() {
        // matchedLeftCells is read with the same index, so it must hold at least as many entries
        // as matchedRightCells. Each view must have no parent, or addView throws.
        for (int i = 0; i < this.fragment.matchedRightCells.size(); i++) {
            this.innerLayer.addView((View) this.fragment.matchedRightCells.get(i));
            this.innerLayer.addView((View) this.fragment.matchedLeftCells.get(i));
        }
        // Connectors are added after all cells, so the FrameLayout draws them above the cells.
        for (int i = 0; i < this.fragment.allConnectors.size(); i++) {
            this.innerLayer.addView((View) this.fragment.allConnectors.get(i));
        }
        WordcombinatorFragment.applyBoardSize(this.fragment, this.currentConfiguration);
        WordcombinatorFragment.applyLayout(this.fragment, this.currentConfiguration);
        WordcombinatorFragment.getRestartButton(this.fragment).setVisibility(View.VISIBLE);
    }
}
