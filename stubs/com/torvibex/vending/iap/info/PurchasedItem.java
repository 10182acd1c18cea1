/*
 * Stand-in for the Samsung in-app purchase SDK (not served): a product the user owns.
 */
package com.torvibex.vending.iap.info;

import com.torvibex.vending.Purchase;

public final class PurchasedItem {
	
	private final String orderId;
	private final String productId;
	private final long purchaseTime;
	
	public PurchasedItem(final Purchase purchase) {
		this.orderId = purchase.orderId;
		this.productId = purchase.productId;
		this.purchaseTime = Long.parseLong(purchase.purchaseTime);
	}
	
	public final String getOrderId() {
		return orderId;
	}
	
	public final String getProductId() {
		return productId;
	}
	
	public final long getPurchaseTime() {
		return purchaseTime;
	}
	
}
