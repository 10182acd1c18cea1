package com.torvibex.vending;

import android.content.Context;

import com.torvibex.vending.store.StoreStandIn;

/**
 * Loads the purchases Google Play reports as owned by the user.
 */
public final class VendingLoader {
	
	private final Context context;
	
	public VendingLoader(final Context context) {
		this.context = context;
	}
	
	public final VendingBundle load() {
		return new VendingBundle(null, StoreStandIn.getPurchases(context));
	}
	
}
