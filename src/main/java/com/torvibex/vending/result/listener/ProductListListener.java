package com.torvibex.vending.result.listener;

import com.torvibex.vending.result.ProductListResult;

/**
 * Receives ProductListResult results from ResultNotifier.
 */
public interface ProductListListener {
	
	void onResult(final ProductListResult result);
	
}
