/*
 * Reads the activity's settingsFragment on each toggle. Closing the drawer does nothing, and
 * nothing happens while that fragment is null.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import tr.com.velriza.dictionaries.ToggleListener;

/**
 * Drawer listener of the flashcard home on a tablet: opening the drawer ends the selection mode of
 * the card list pane.
 */
final class ActivityCallback implements ToggleListener {

	private final FCMainActivity activity;

	ActivityCallback(FCMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onToggled(boolean opened) {
		if (opened && activity.settingsFragment != null) {
			activity.settingsFragment.finishActionMode();
		}
	}
}
