/*
 * Stand-in for the licence policy interface of the Google Play licensing library (not served):
 * it is told each licence server answer and decides whether access is allowed.
 */
package com.google.android.vending.licensing;

public interface Policy {
	
	/** The server confirmed the licence. */
	int LICENSED = 1;
	/** The server could not be asked or gave no usable answer. */
	int RETRY = 2;
	/** The server refused the licence; the reason code the app's result listener acts on. */
	int NOT_LICENSED = 561;
	
	/**
	 * @param response LICENSED, NOT_LICENSED or RETRY
	 * @param validUntil for LICENSED, the time (ms) up to which the answer may be reused
	 */
	void processServerResponse(int response, long validUntil);
	
	boolean allowAccess();
	
}
