package com.torvibex.vending;

/**
 * Answer of the Google Play billing service to a purchase or a query, returned by PurchaseActivity
 * as the extra BILLING_RESULT.
 */
public enum BillingResult {
	
	USER_CANCELED,
	ITEM_UNAVAILABLE,
	ERROR,
	ALREADY_OWNED
	
}
