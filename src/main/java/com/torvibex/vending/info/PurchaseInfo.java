package com.torvibex.vending.info;

/**
 * Payment part of an in-app purchase result: the product the store charged for.
 */
public final class PurchaseInfo {
	
	private final String productId;
	
	public PurchaseInfo(final String productId) {
		this.productId = productId;
	}
	
	public final String getProductId() {
		return productId;
	}
	
}
