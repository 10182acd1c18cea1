/*
 * Package-private aliases that make a clicked row's state equal to the matching CatalogStatus
 * code.
 */
package tr.com.velriza.dictionaries.pons_games.game_settings;

/**
 * Row state set by a click on the category list; same values as CatalogStatus.
 */
final class ItemState {
	static final int UNSELECTED = CatalogStatus.UNSELECTED;
	static final int SELECTED = CatalogStatus.SELECTED;

	private ItemState() {
	}
}
