/*
 * An immutable answer object. parse() reads the body once and every getter returns what it stored.
 * Missing optional fields become null. Any failure to read the body yields an instance with a null
 * status, which isError() reports.
 */
package com.evrivo.crypto;

import com.evrivo.activation.serial.SerialStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the activation server on a serial: JSON with "status" (a SerialStatus name), and
 * optionally "date" (yyyy-MM-dd the activation is valid until), "activationExpiry" and
 * "usageExpiry". An answer that cannot be read is an error.
 */
public final class SerialCheckResult {
	
	private final SerialStatus status;
	private final String date;
	private final String activationExpiry;
	private final String usageExpiry;
	
	private SerialCheckResult(final SerialStatus status, final String date, final String activationExpiry,
			final String usageExpiry) {
		this.status = status;
		this.date = date;
		this.activationExpiry = activationExpiry;
		this.usageExpiry = usageExpiry;
	}
	
	public static SerialCheckResult parse(final String body) {
		try {
			final JSONObject json = new JSONObject(body);
			// getString throws JSONException when "status" is missing, and valueOf throws
			// IllegalArgumentException for a name SerialStatus does not have. Both are caught
			// below.
			return new SerialCheckResult(SerialStatus.valueOf(json.getString("status")), optString(json, "date"),
					optString(json, "activationExpiry"), optString(json, "usageExpiry"));
		} catch (JSONException e) {
			// All three catches build the same empty result, so a caller cannot tell which problem
			// occurred.
			return new SerialCheckResult(null, null, null, null);
		} catch (IllegalArgumentException e) {
			return new SerialCheckResult(null, null, null, null);
		} catch (NullPointerException e) {
			return new SerialCheckResult(null, null, null, null);
		}
	}
	
	private static String optString(final JSONObject json, final String name) {
		// isNull is true both for an absent key and for JSON null, so both give null rather than
		// an empty string. Any other value comes back in string form, e.g. the number 5 as "5".
		return json.isNull(name) ? null : json.optString(name);
	}
	
	public final boolean isError() {
		// Only a failed parse leaves status null, because valueOf never returns null.
		return status == null;
	}
	
	public final SerialStatus getStatus() {
		return status;
	}
	
	public final String getDate() {
		return date;
	}
	
	public final String getActivationExpiry() {
		return activationExpiry;
	}
	
	public final String getUsageExpiry() {
		return usageExpiry;
	}
	
}
