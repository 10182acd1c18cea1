/*
 * Stand-in for the serial activation server, which cannot be reached here. It always refuses: it
 * knows no serial number, so every request is answered INVALID.
 */
package com.evrivo.activation.serial;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivationServer {
	
	private ActivationServer() {
	}
	
	public static String handle(final String request) {
		try {
			return new JSONObject().put("status", SerialStatus.INVALID.name()).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
	
}
