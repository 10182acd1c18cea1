/*
 * Carries a collection of items with its connector; ResultNotifier sends it with a null collection
 * as an empty result.
 */
package com.torvibex.vending.result;

import java.util.Collection;

import com.torvibex.vending.connector.VendingConnector;

public final class ItemListResult extends VendingResult {
	
	
	
	public final Collection items;
	
	
	public ItemListResult(final VendingConnector connector, final Collection items) {
		super(connector);
		this.items = items;
	}
	
}
