/*
 * Wraps an item list result and a product list result built from the given collections with the
 * same connector; ResultNotifier creates one with both collections null.
 */
package com.torvibex.vending.result;

import java.util.Collection;

import com.torvibex.vending.connector.VendingConnector;

public final class CompositeResult extends VendingResult {
	
	
	
	public ProductListResult productList;
	public ItemListResult itemList;
	
	
	/**
	 * @param connector
	 * @param items
	 * @param products
	 */
	public CompositeResult(VendingConnector connector, Collection items, Collection products) {
		super(connector);
		this.productList = new ProductListResult(connector, products);
		this.itemList = new ItemListResult(connector, items);
	}
}
