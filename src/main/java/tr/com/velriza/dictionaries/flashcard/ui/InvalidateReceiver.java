/*
 * Receives the save broadcast for the card list fragment and reloads its items through
 * refreshItems.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the card list when the saved cards changed (broadcast after every save).
 */
final class InvalidateReceiver extends BroadcastReceiver {

	private final FCSettingsFragment fragment;

	InvalidateReceiver(FCSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast can arrive before the adapter exists or after the fragment has left its
		// activity; both cases are skipped.
		if (fragment.adapter != null && fragment.isAdded()) {
			fragment.refreshItems();
		}
	}
}
