package com.torvibex.vending.info;

/**
 * Verification part of an in-app purchase result: the product the store's receipt names.
 */
public final class PurchaseExtras {
	
	private final String productId;
	
	public PurchaseExtras(final String productId) {
		this.productId = productId;
	}
	
	public final String getProductId() {
		return productId;
	}
	
}
