/*
 * Carries purchase info and extras from a connector; both are null in the empty result that
 * ResultNotifier.notifyAllEmpty sends to a ResultListener.
 */
package com.torvibex.vending.result;

import com.torvibex.vending.connector.VendingConnector;
import com.torvibex.vending.info.PurchaseExtras;
import com.torvibex.vending.info.PurchaseInfo;

public final class PurchaseResult extends VendingResult {
	
	public final PurchaseInfo info;
	public final PurchaseExtras extras;
	
	
	/**
	 * @param connector
	 * @param info
	 * @param extras
	 */
	public PurchaseResult(VendingConnector connector, PurchaseInfo info, PurchaseExtras extras) {
		super(connector);
		this.info = info;
		this.extras = extras;
	}
	
	
}
