package com.torvibex.vending.result.listener;

import com.torvibex.vending.result.ItemListResult;

/**
 * Receives ItemListResult results from ResultNotifier.
 */
public interface CompositeListener {
	
	void onResult(final ItemListResult result);
	
}
