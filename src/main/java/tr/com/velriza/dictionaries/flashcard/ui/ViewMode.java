/*
 * Used by the list adapter, the fragment and SettingsCallback alike.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

/**
 * Mode of the card list: NORMAL, or SELECTION while cards are picked for deletion.
 */
public enum ViewMode {
	NORMAL,
	SELECTION
}
