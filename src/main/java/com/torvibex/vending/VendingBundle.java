package com.torvibex.vending;

import java.util.ArrayList;

/**
 * Purchases the store reports as owned; error is null on success.
 */
public final class VendingBundle {
	
	public final BillingResult error;
	public final ArrayList<Purchase> items;
	
	
	public VendingBundle(final BillingResult error, final ArrayList<Purchase> items) {
		this.error = error;
		this.items = items;
	}
	
}
