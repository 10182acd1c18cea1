/*
 * When run, walks the fragment's cell grid row by row and makes invisible each cell that is not in
 * answerCells. Running it again with the same answerCells changes nothing more.
 */
package tr.com.velriza.dictionaries.pons_games.snake;

import android.view.View;

final class HideUnselectedCellsRunnable implements Runnable {
    final SnakeFragment fragment;

    HideUnselectedCellsRunnable(SnakeFragment snakeFragment) {
        this.fragment = snakeFragment;
    }

    @Override
    public final void run() {
        for (View[] viewArr : this.fragment.cells) {
            for (View view : viewArr) {
                // Cells on the answer path stay visible. All other cells become invisible.
                if (!this.fragment.answerCells.contains(view)) {
                    // INVISIBLE keeps each hidden cell's layout space, so the remaining answer
                    // cells stay where they were.
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
