/*
 * Four states of a board cell, each with a fixed integer code from 0 to 3 that getValue returns.
 */
package tr.com.velriza.dictionaries.pons_games.snake;

enum CellState {
    CELL_UNSELECTED(0),
    CELL_SELECTED(1),
    CELL_FAILED(2),
    CELL_WIN(3);
    
    private final int value;

    private CellState(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }
}
