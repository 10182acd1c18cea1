/*
 * Stand-in for the connection of the Samsung in-app purchase SDK to its store service (not
 * served): answers reach the caller later on the main thread, and cancelled or released requests
 * are not answered.
 */
package com.torvibex.vending.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torvibex.vending.Purchase;
import com.torvibex.vending.iap.info.PurchasedItem;
import com.torvibex.vending.samsung.vo.ItemVo;

import java.util.ArrayList;

public class StoreClient {
	
	protected final Activity activity;
	/** 1 selects the store's test mode; the stand-in store answers the same in both modes. */
	protected final int mode;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean released;
	
	protected StoreClient(final Activity activity, final int mode) {
		this.activity = activity;
		this.mode = mode;
	}
	
	/** Sends an answer to the caller unless the client was released. */
	protected final void answer(final Runnable reply) {
		if (!released) {
			handler.post(reply);
		}
	}
	
	/** Drops every answer not yet delivered. */
	protected final void cancelAnswers() {
		handler.removeCallbacksAndMessages(null);
	}
	
	/** Drops pending answers and refuses further requests. */
	protected final void releaseClient() {
		released = true;
		cancelAnswers();
	}
	
	/** The stand-in starts no store activity, so no result is its own. */
	public final boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
		return false;
	}
	
	/** The store's products of the group; the price list is the app's only group. */
	protected final ArrayList<ItemVo> listItems() {
		final ArrayList<ItemVo> items = new ArrayList<ItemVo>();
		for (StoreStandIn.Listing listing : StoreStandIn.getListings(activity)) {
			items.add(new ItemVo(listing));
		}
		return items;
	}
	
	/** The items the user owns. */
	protected final ArrayList<PurchasedItem> listOwned() {
		final ArrayList<PurchasedItem> owned = new ArrayList<PurchasedItem>();
		for (Purchase purchase : StoreStandIn.getPurchases(activity)) {
			owned.add(new PurchasedItem(purchase));
		}
		return owned;
	}
	
}
