/*
 * Two integer modes that the click listener passes to removeEntry: the first for words, the second
 * for topics.
 */
package tr.com.velriza.dictionaries.pons_games.game_settings;

final class ItemClickMode {

	private static final int[] MODES;
	
	public static final int MODE_FIRST = 1;
	public static final int MODE_SECOND = 2;
	
	static {
		MODES = new int[] {MODE_FIRST, MODE_SECOND};
	}
		
	protected ItemClickMode() {
	}
}
