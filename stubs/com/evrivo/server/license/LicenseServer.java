/*
 * Stand-in for the trial licence server, which cannot be reached here. It always refuses: every
 * request is answered REJECTED with the reason, and never with a validity date.
 */
package com.evrivo.server.license;

import org.json.JSONException;
import org.json.JSONObject;

public final class LicenseServer {
	
	private LicenseServer() {
	}
	
	public static String handle(final String request) {
		final JSONObject answer = new JSONObject();
		try {
			String reason;
			try {
				final JSONObject json = new JSONObject(request);
				reason = json.optString("code").length() == 0 ? "missing code"
						: "code " + json.getString("code") + " not valid for " + json.optString("package");
			} catch (JSONException e) {
				reason = "bad request";
			}
			answer.put("status", "REJECTED");
			answer.put("reason", reason);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return answer.toString();
	}
	
}
