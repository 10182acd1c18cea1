/*
 * Sets the single answer cell it holds to the win state when run, so each posted instance
 * highlights exactly one cell.
 */
package tr.com.velriza.dictionaries.pons_games.snake;

import android.widget.TextView;

final class WinHighlightRunnable implements Runnable {
    final SnakeFragment fragment;
    final TextView answerCell;

    WinHighlightRunnable(SnakeFragment snakeFragment, TextView textView) {
        this.fragment = snakeFragment;
        this.answerCell = textView;
    }

    @Override
    public final void run() {
        SnakeFragment.setCellState(this.answerCell, CellState.CELL_WIN);
    }
}
