/*
 * Carries a collection of products with its connector; the collection is null in the empty result
 * from ResultNotifier.
 */
package com.torvibex.vending.result;

import java.util.Collection;

import com.torvibex.vending.connector.VendingConnector;

public final class ProductListResult extends VendingResult {
	
	
	
	public final Collection products;
	
	
	public ProductListResult(final VendingConnector connector, final Collection products) {
		super(connector);
		this.products = products;
	}
	
}
