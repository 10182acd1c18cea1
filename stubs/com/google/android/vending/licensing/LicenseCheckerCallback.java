/*
 * Stand-in for the licence-check callback of the Google Play licensing library (not served): the
 * answer of one licence check. a() means access is allowed; dontAllow gets the policy's reason
 * (Policy.NOT_LICENSED, Policy.RETRY); applicationError gets a code 1..6 for a check that could
 * not be made.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
	
	int ERROR_INVALID_PACKAGE_NAME = 1;
	int ERROR_NON_MATCHING_UID = 2;
	int ERROR_NOT_MARKET_MANAGED = 3;
	int ERROR_CHECK_IN_PROGRESS = 4;
	int ERROR_INVALID_PUBLIC_KEY = 5;
	int ERROR_MISSING_PERMISSION = 6;
	
	void a();
	
	void dontAllow(int reason);
	
	void applicationError(int errorCode);
	
}
