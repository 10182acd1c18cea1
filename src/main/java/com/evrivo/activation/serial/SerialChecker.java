/*
 * Checks that the device is online, then builds a JSON request from four fields: the serial, the
 * app's package name, the device UUID and the fixed platform "android". It passes the request's
 * text to ActivationServer.handle and parses the reply into a SerialCheckResult.
 */
package com.evrivo.activation.serial;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrivo.crypto.DeviceCrypto;
import com.evrivo.crypto.SerialCheckResult;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the activation server whether a serial number activates this app on this device.
 * Blocking: call it off the UI thread. Without a network it throws an IOException "ERROR_IO".
 */
public final class SerialChecker {
	
	private final Activity activity;
	
	public SerialChecker(final Activity activity) {
		this.activity = activity;
	}
	
	public final SerialCheckResult check(final String serial) throws IOException, JSONException {
		final ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no network and leads to the same ERROR_IO.
		final NetworkInfo network = cm != null ? cm.getActiveNetworkInfo() : null;
		if (network == null || !network.isConnected()) {
			throw new IOException("ERROR_IO");
		}
		final JSONObject request = new JSONObject();
		request.put("serial", serial);
		request.put("package", activity.getPackageName());
		request.put("device", DeviceCrypto.getDeviceUuid(activity));
		request.put("platform", "android");
		return SerialCheckResult.parse(ActivationServer.handle(request.toString()));
	}
	
}
