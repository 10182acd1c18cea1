/*
 * Task posted by revealSolution, one per letter, that clicks the cell at a fixed index of the
 * fragment's cells so the letters are selected in answer order.
 */
package tr.com.velriza.dictionaries.pons_games.alphabet_soup;

import android.os.Build;
import android.view.View;

import tr.com.velriza.dictionaries.R;

final class ClickCellRunnable implements Runnable {

    /**
     * Read when the task runs, so it reflects the fragment's cells at that moment.
     */
    final AlphabetSoupFragment fragment;
    /**
     * Index into fragment.cells, which is in answer order.
     */
    final int i;

    ClickCellRunnable(final AlphabetSoupFragment fragment, final int index) {
        this.fragment = fragment;
        i = index;
    }
    /**
     * Clicks the cell at the given index using the SDK-version specific view lookup.
     */
    @Override
    public final void run() {
        // On older SDKs the clickable element is the inner text view, and clicking the outer
        // layout would not reach toggleCell.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ((View) fragment.cells.get(i)).performClick();
        }
        else {
            ((View) fragment.cells.get(i)).findViewById(R.id.cell_text_view).performClick();
        }
    }
}
