/*
 * Integer codes in board order, from IDLE 0 to WON 3, held in a constant class that cannot be
 * instantiated.
 */
package tr.com.velriza.dictionaries.pons_games.memory;

/**
 * Flip state of the memory board: no card face up, one face up, a pair face up, all pairs found.
 */
final class MemoryState {
	static final int IDLE = 0;
	static final int ONE_FLIPPED = 1;
	static final int TWO_FLIPPED = 2;
	static final int WON = 3;

	private MemoryState() {
	}
}
