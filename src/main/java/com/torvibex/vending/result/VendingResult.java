/*
 * Base for vending results that records the connector each result came from.
 */
package com.torvibex.vending.result;

import com.torvibex.vending.connector.VendingConnector;

public class VendingResult {
	
	
	
	public final VendingConnector connector;
	
	
	public VendingResult(final VendingConnector connector) {
		this.connector = connector;
	}
	
}
