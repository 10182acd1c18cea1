/*
 * Stand-in for the restore client of the Samsung in-app purchase SDK (not served): it reports the
 * items the user owns in the stand-in store, which are none unless a test recorded a purchase.
 */
package com.torvibex.vending.market.billing;

import android.app.Activity;

import com.torvibex.vending.market.result.listener.ItemListCallback;
import com.torvibex.vending.result.ItemListResult;
import com.torvibex.vending.store.StoreClient;

public final class VendingClient extends StoreClient {
	
	public VendingClient(final Activity activity, final int mode) {
		super(activity, mode);
	}
	
	/**
	 * Ignores the group, unlike the Samsung SDK, which restores only that group's purchases.
	 */
	public final void restore(final String group, final ItemListCallback callback) {
		final ItemListResult result = new ItemListResult(null, listOwned());
		answer(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}
	
	public final void disconnect() {
		cancelAnswers();
	}
	
	public final void close() {
		releaseClient();
	}
	
}
