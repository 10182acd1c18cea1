/*
 * Reads the card list fragment's argument bundle once into a final flag.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.os.Bundle;

/**
 * Arguments of the card list fragment. Without arguments (the fragment declared in a layout, or
 * made by newInstance) the list shows its options menu.
 */
final class SettingsArgs {

	static final String KEY_SHOW_MENU = "SHOW_MENU";

	final boolean showMenu;

	SettingsArgs(Bundle args) {
		// A missing bundle or a missing key both give true; only an explicit false hides the menu.
		this.showMenu = args == null || args.getBoolean(KEY_SHOW_MENU, true);
	}
}
