/*
 * The four cell states of the word combination board, each tied to an integer code. fromValue maps
 * a code back to its state.
 */
package tr.com.velriza.dictionaries.pons_games.wordcombination;

enum CellState {
    CELL_UNSELECTED(0),
    CELL_SELECTED(1),
    CELL_FAILED(2),
    CELL_WIN(3);
    
    final int value;

    private CellState(int i) {
        this.value = i;
    }

    /**
     * Searches values() in order and returns the first state whose code matches. A code outside 0
     * to 3 matches nothing and returns null, so callers must handle null.
     */
    public static CellState fromValue(int value) {
        CellState[] states = CellState.values();
        int length = states.length;
        int index = 0;
        while (index < length) {
            CellState cellState = states[index];
            if (cellState.value == value) {
                return cellState;
            }
            ++index;
        }
        return null;
    }

    public final int getValue() {
        return this.value;
    }
}
