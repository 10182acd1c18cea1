/*
 * Stand-in for the Samsung in-app purchase SDK (not served): receives the items the user owns.
 */
package com.torvibex.vending.market.result.listener;

import com.torvibex.vending.result.ItemListResult;

public interface ItemListCallback {
	
	void onResult(final ItemListResult result);
	
}
