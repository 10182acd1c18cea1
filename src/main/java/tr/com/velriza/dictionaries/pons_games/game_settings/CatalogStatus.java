/*
 * Integer codes for a row's selection state. UNSELECTED and SELECTED are aliases of NONE and
 * COMPLETE, so both sets of names compare equal.
 */
package tr.com.velriza.dictionaries.pons_games.game_settings;

/**
 * Selection state of a row in the category tree: grey (nothing chosen), green (all chosen),
 * yellow (some descendants chosen). UNSELECTED is NONE and SELECTED is COMPLETE under the names
 * the groups screen uses.
 */
public final class CatalogStatus {
	public static final int NONE = 0;
	public static final int COMPLETE = 1;
	public static final int PARTIAL = 2;
	public static final int UNKNOWN = 3;

	public static final int UNSELECTED = NONE;
	public static final int SELECTED = COMPLETE;

	private CatalogStatus() {
	}
}
