/*
 * Pairs each commerce event with the ecommerce product action and checkout step that Analytics
 * attaches to its hits.
 */
package com.evrivo.analytics;

public enum ProductEvent {
	
	
	SHOW_DESCRIPTION("detail", 1), 
	DEMO("click", 2),
	PROMO("click", 2),
	GO_TO_BUY("checkout_option", 3),
	;
	
	
	String action;
	int checkoutStep;
	
	
	private ProductEvent(final String action, final int checkoutStep) {
		this.action = action;
		this.checkoutStep = checkoutStep;
	}
	
}
