/*
 * Builds a JSON request from the code, the package name and the device UUID. It passes the
 * request's text to LicenseServer.handle and parses the reply, all on the calling thread.
 */
package com.evrivo.server.license;

import android.content.Context;

import com.evrivo.crypto.DeviceCrypto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the licence server whether a trial code is valid for this app and device. Blocking: call
 * it off the UI thread.
 */
public final class LicenseClient {
	
	private final Context context;
	
	public LicenseClient(final Context context) {
		this.context = context;
	}
	
	public final LicenseResponse validate(final String code) throws JSONException {
		final JSONObject request = new JSONObject();
		request.put("code", code);
		request.put("package", context.getPackageName());
		request.put("device", DeviceCrypto.getDeviceUuid(context));
		// parse() does not throw; an unreadable reply gives a response whose isInvalid() is true.
		return LicenseResponse.parse(LicenseServer.handle(request.toString()));
	}
	
}
