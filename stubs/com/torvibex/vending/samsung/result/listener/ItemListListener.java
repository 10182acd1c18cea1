/*
 * Stand-in for the Samsung in-app purchase SDK (not served): receives the products of a group.
 */
package com.torvibex.vending.samsung.result.listener;

import com.torvibex.vending.result.ProductListResult;

public interface ItemListListener {
	
	void onItemListReceived(final ProductListResult result);
	
}
