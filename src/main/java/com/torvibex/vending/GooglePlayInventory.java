package com.torvibex.vending;

import android.content.Context;

import com.torvibex.vending.store.StoreStandIn;

import java.util.ArrayList;

/**
 * Asks Google Play for the prices of the given product ids; ids the store does not sell are left
 * out of the result.
 */
public final class GooglePlayInventory {
	
	private final Context context;
	
	public GooglePlayInventory(final Context context) {
		this.context = context;
	}
	
	public final InventoryResult load(final ArrayList<String> productIds) {
		final ArrayList<Product> products = new ArrayList<Product>(productIds.size());
		for (String id : productIds) {
			final StoreStandIn.Listing listing = StoreStandIn.getListing(context, id);
			if (listing != null) {
				products.add(new Product(id, "inapp", listing.priceText, listing.price, listing.currency,
						listing.title, ""));
			}
		}
		return new InventoryResult(null, products);
	}
	
}
