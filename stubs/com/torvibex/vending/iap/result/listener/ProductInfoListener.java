/*
 * Stand-in for the Samsung in-app purchase SDK (not served): receives the product list and the
 * owned items of a group.
 */
package com.torvibex.vending.iap.result.listener;

import com.torvibex.vending.result.CompositeResult;

public interface ProductInfoListener {
	
	void onProductInfoReceived(final CompositeResult result);
	
}
