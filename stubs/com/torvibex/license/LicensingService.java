/*
 * Stand-in for the Google Play licensing service (the licence server), which cannot be reached
 * here. It always refuses: every check is answered NOT_LICENSED, unsigned, for the asking package
 * and nonce.
 */
package com.torvibex.license;

import com.google.android.vending.licensing.Policy;

public final class LicensingService {
	
	/**
	 * One answer: the response code and the signed data "code|nonce|package|time", with the
	 * server's signature of it (null: the stand-in signs nothing).
	 */
	public static final class Answer {
		public final int responseCode;
		public final String signedData;
		public final String signature;
		
		Answer(final int responseCode, final String signedData, final String signature) {
			this.responseCode = responseCode;
			this.signedData = signedData;
			this.signature = signature;
		}
	}
	
	private LicensingService() {
	}
	
	public static Answer checkLicense(final String packageName, final int nonce) {
		final int code = Policy.NOT_LICENSED;
		return new Answer(code, code + "|" + nonce + "|" + packageName + "|" + System.currentTimeMillis(), null);
	}
	
}
