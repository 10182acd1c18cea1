/*
 * Stand-in for the Samsung in-app purchase SDK (not served): a product of the store's list with
 * its price, built from the stand-in store's price list.
 */
package com.torvibex.vending.samsung.vo;

import com.torvibex.vending.iap.info.StoreItem;
import com.torvibex.vending.store.StoreStandIn;

public final class ItemVo extends StoreItem {
	
	private final StoreStandIn.Listing listing;
	
	public ItemVo(final StoreStandIn.Listing listing) {
		super(listing.productId, listing.store);
		this.listing = listing;
	}
	
	public final String getItemId() {
		return listing.productId;
	}
	
	public final String getItemPriceString() {
		return listing.priceText;
	}
	
	public final Double getItemPrice() {
		return Double.valueOf(listing.price);
	}
	
	public final String getCurrencyUnit() {
		return listing.currency;
	}
	
	public final String getItemName() {
		return listing.title;
	}
	
	/**
	 * Always empty here, unlike the Samsung SDK, which gives the product's store description.
	 */
	public final String getItemDescription() {
		return "";
	}
	
}
