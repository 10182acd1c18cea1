/*
 * Implemented by whatever hosts the card list; the ViewMode argument is the mode just switched to.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

/**
 * Host of the card list: told when the list switches between normal and selection mode, and when
 * its last card is gone.
 */
public interface SettingsCallback {

	void onViewModeChanged(ViewMode viewMode);

	void onListEmpty();
}
