/*
 * Callback for purchase results; ResultNotifier calls it with real results and with a
 * PurchaseResult whose info and extras are null for empty outcomes.
 */
package com.torvibex.vending.result.listener;

import com.torvibex.vending.result.PurchaseResult;

public interface ResultListener {
	
	void onResult(final PurchaseResult result);
	
}
