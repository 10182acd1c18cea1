package com.torvibex.vending;

import java.io.Serializable;

/**
 * One purchase as the store reports it. The time is kept as the store's string of milliseconds and
 * the state as the store's code ("0" = purchased).
 */
public final class Purchase implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public final String orderId;
	public final String packageName;
	public final String productId;
	public final String purchaseTime;
	public final String state;
	public final String developerPayload;
	public final String purchaseToken;
	
	
	public Purchase(final String orderId, final String packageName, final String productId, final long purchaseTime,
			final String state, final String developerPayload, final String purchaseToken) {
		this.orderId = orderId;
		this.packageName = packageName;
		this.productId = productId;
		this.purchaseTime = String.valueOf(purchaseTime);
		this.state = state;
		this.developerPayload = developerPayload;
		this.purchaseToken = purchaseToken;
	}
	
}
