/*
 * Stand-in for the item-list helper of the Samsung in-app purchase SDK (not served): it lists the
 * stand-in store's products with their prices.
 */
package com.torvibex.vending.samsung.helper;

import android.app.Activity;

import com.torvibex.vending.result.ProductListResult;
import com.torvibex.vending.samsung.result.listener.ItemListListener;
import com.torvibex.vending.store.StoreClient;

public final class SamsungIapHelper extends StoreClient {
	
	public SamsungIapHelper(final Activity activity, final int mode) {
		super(activity, mode);
	}
	
	/**
	 * Ignores the group, unlike the Samsung SDK, which lists only that group's items.
	 */
	public final void getItemList(final String group, final ItemListListener listener) {
		final ProductListResult result = new ProductListResult(null, listItems());
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onItemListReceived(result);
			}
		});
	}
	
	public final void cancelTasks() {
		cancelAnswers();
	}
	
	public final void dispose() {
		releaseClient();
	}
	
}
