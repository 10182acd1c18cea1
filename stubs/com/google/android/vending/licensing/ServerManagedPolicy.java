/*
 * Stand-in for the server-managed policy of the Google Play licensing library (not served):
 * access is allowed only while the last licence server answer was LICENSED and its validity time
 * has not passed. The answer is kept obfuscated in the app's preferences.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.content.SharedPreferences;

public final class ServerManagedPolicy implements Policy {
	
	private static final String PREFS = "license.policy";
	
	private final SharedPreferences prefs;
	private final AESObfuscator obfuscator;
	
	public ServerManagedPolicy(final Context context, final AESObfuscator obfuscator) {
		this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		this.obfuscator = obfuscator;
	}
	
	@Override
	public final void processServerResponse(final int response, final long validUntil) {
		// A RETRY answer keeps the last known answer.
		if (response == RETRY) {
			// A RETRY answer grants no grace here, while the library's ServerManagedPolicy records
			// it and may still allow access for a while within its retry limits.
			return;
		}
		prefs.edit()
			.putString("response", obfuscator.obfuscate(String.valueOf(response), "response"))
			.putString("validUntil", obfuscator.obfuscate(String.valueOf(response == LICENSED ? validUntil : 0L), "validUntil"))
			.commit();
	}
	
	@Override
	public final boolean allowAccess() {
		final String response = obfuscator.unobfuscate(prefs.getString("response", null), "response");
		final String validUntil = obfuscator.unobfuscate(prefs.getString("validUntil", null), "validUntil");
		if (response == null || validUntil == null) {
			return false;
		}
		try {
			return Integer.parseInt(response) == LICENSED && System.currentTimeMillis() <= Long.parseLong(validUntil);
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
}
