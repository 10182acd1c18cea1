/*
 * When run, puts the answer cell, and the first answer view if one was given, into the win state,
 * so both are highlighted in one posted step.
 */
package tr.com.velriza.dictionaries.pons_games.snake;

import android.view.View;
import android.widget.TextView;

final class DoubleWinHighlightRunnable implements Runnable {
    final SnakeFragment fragment;
    final TextView answerCell;
    final View firstAnswer;

    DoubleWinHighlightRunnable(SnakeFragment snakeFragment, TextView textView, View view) {
        this.fragment = snakeFragment;
        this.answerCell = textView;
        this.firstAnswer = view;
    }

    @Override
    public final void run() {
        SnakeFragment.setCellState(this.answerCell, CellState.CELL_WIN);
        // firstAnswer may be null; in that case only answerCell changes.
        if (this.firstAnswer != null) {
            SnakeFragment.setCellState(this.firstAnswer, CellState.CELL_WIN);
        }
    }
}
