/*
 * Four states a grid cell can be in, each paired with a fixed integer code.
 */
package tr.com.velriza.dictionaries.pons_games.alphabet_soup;

enum CellState {
	CELL_UNSELECTED(0),
	CELL_SELECTED(1),
	CELL_FAILED(2),
	CELL_WIN(3)
	;
	
	private final int value;
	
	private CellState(int value) {
		this.value = value;
	}

	public final int getValue() {
		return this.value;
	}
}
