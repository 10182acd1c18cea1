/*
 * Integer modes for the card loader: FULL renders both sides, PARTIAL only the back.
 */
package tr.com.velriza.dictionaries.flashcard;

public final class QuizMode {
	
	public final static int FULL = 1;
	
	public final static int PARTIAL = 2;
	
	private final static int[] MODES = {
		FULL, PARTIAL
	};
	
	protected QuizMode() {
	}
}
