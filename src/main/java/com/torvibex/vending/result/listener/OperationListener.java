package com.torvibex.vending.result.listener;

import com.torvibex.vending.result.CompositeResult;

/**
 * Receives CompositeResult results from ResultNotifier.
 */
public interface OperationListener {
	
	void onResult(final CompositeResult result);
	
}
