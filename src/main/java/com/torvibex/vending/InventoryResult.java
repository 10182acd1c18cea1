package com.torvibex.vending;

import java.util.ArrayList;

/**
 * Price list loaded from the store; error is null on success, and products is null on failure.
 */
public final class InventoryResult {
	
	public final ErrorCode error;
	public final ArrayList products;
	
	
	public InventoryResult(final ErrorCode error, final ArrayList products) {
		this.error = error;
		this.products = products;
	}
	
}
