/*
 * Stand-in for the Samsung in-app purchase SDK (not served): a product the store lists, with the
 * store it is sold in ("oem" for the device maker's store).
 */
package com.torvibex.vending.iap.info;

public class StoreItem {
	
	private final String productId;
	private final String store;
	
	public StoreItem(final String productId, final String store) {
		this.productId = productId;
		this.store = store;
	}
	
	public final String getProductId() {
		return productId;
	}
	
	public final String getStore() {
		return store;
	}
	
}
