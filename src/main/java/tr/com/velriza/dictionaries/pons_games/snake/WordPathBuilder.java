package tr.com.velriza.dictionaries.pons_games.snake;

import android.widget.TextView;

import java.util.LinkedList;

final class WordPathBuilder {
    final SnakeFragment fragment;
    LinkedList pathCells;

    private WordPathBuilder(SnakeFragment snakeFragment) {
        this.fragment = snakeFragment;
        this.pathCells = new LinkedList();
    }

    WordPathBuilder(SnakeFragment snakeFragment, byte marker) {
        this(snakeFragment);
    }

    // Cuts the answer to the 25 board cells and retries random start cells until the whole word fits.
    static LinkedList placeAnswer(WordPathBuilder builder) {
        // Longer answers are cut to 25 letters so the word always fits on the board.
        if (builder.fragment.answer.length() > 25) {
            builder.fragment.answer = builder.fragment.answer.substring(0, 25);
        }
        // Loops until a start cell yields a full path. A word this long is never rejected.
        while (true) {
            int column = builder.fragment.r.nextInt(5);
            int row = builder.fragment.r.nextInt(5);
            // A path over all 25 cells can only start on a cell of the same colour as the corners.
            if ((builder.fragment.answer.length() < 25 || (column + row) % 2 == 0) && builder.placeWord(column, row, builder.fragment.answer, 0)) {
                break;
            }
        }
        return builder.pathCells;
    }

    // Writes the word letter by letter on the 5x5 board, backtracking over neighbouring cells in random order.
    @SuppressWarnings("unchecked")
    final boolean placeWord(int column, int row, String word, int index) {
        int step;
        ((TextView) this.fragment.cells[row][column]).setText(word.substring(0, 1).toLowerCase());
        this.pathCells.add(this.fragment.cells[row][column]);
        this.fragment.answerRows[index] = row;
        this.fragment.answerColumns[index] = column;
        if (word.length() == 1) {
            return true;
        }
        // Builds a random order of the four directions by redrawing any duplicate.
        int[] order = new int[4];
        for (step = 0; step < 4; ++step) {
            order[step] = this.fragment.r.nextInt(4);
            for (int i = 0; i < step; ++i) {
                if (order[step] == order[i]) {
                    --step;
                    break;
                }
            }
        }
        step = 0;
        int[] columnOffsets = new int[]{1, -1, 0, 0};
        int[] rowOffsets = new int[]{0, 0, 1, -1};
        while (step < 4) {
            int direction = order[step];
            int nextColumn = column + columnOffsets[direction];
            int nextRow = row + rowOffsets[direction];
            // A neighbour is tried only if it is on the board and not already on the path.
            if (nextColumn >= 0 && nextColumn < 5 && nextRow >= 0 && nextRow < 5 && !this.pathCells.contains(this.fragment.cells[nextRow][nextColumn]) && this.placeWord(nextColumn, nextRow, word.substring(1, word.length()), index + 1)) {
                return true;
            }
            ++step;
        }
        // Backtrack: this cell leaves the path so other branches can use it. Its text stays, and
        // answerRows and answerColumns get overwritten later.
        this.pathCells.remove(this.fragment.cells[row][column]);
        return false;
    }
}
