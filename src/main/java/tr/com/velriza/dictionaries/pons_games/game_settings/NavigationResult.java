/*
 * Two integer codes held in a constant class that cannot be instantiated.
 */
package tr.com.velriza.dictionaries.pons_games.game_settings;

/**
 * How the category tree screen was left: back to the parent level, or down into a subcatalog.
 */
final class NavigationResult {
	static final int BACK = 1;
	static final int SUBCATALOG = 2;

	private NavigationResult() {
	}
}
