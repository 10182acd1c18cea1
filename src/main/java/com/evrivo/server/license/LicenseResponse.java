/*
 * Immutable; the package-private parse() is its only source. A null status marks every kind of
 * unreadable reply.
 */
package com.evrivo.server.license;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the licence server: JSON with "status" (ACCEPTED / REJECTED), "validUntil"
 * (yyyy-MM-dd, for ACCEPTED) and "reason". An answer that cannot be read is invalid.
 */
public final class LicenseResponse {
	
	private final LicenseStatus status;
	private final String validUntil;
	private final String reason;
	
	private LicenseResponse(final LicenseStatus status, final String validUntil, final String reason) {
		this.status = status;
		this.validUntil = validUntil;
		this.reason = reason;
	}
	
	static LicenseResponse parse(final String body) {
		try {
			final JSONObject json = new JSONObject(body);
			// A missing "status" throws JSONException and an unknown name throws
			// IllegalArgumentException. An absent or null "validUntil" and an absent "reason" both
			// become null.
			return new LicenseResponse(LicenseStatus.valueOf(json.getString("status")),
					json.isNull("validUntil") ? null : json.getString("validUntil"),
					json.optString("reason", null));
		} catch (JSONException e) {
			// All three failures give the same all-null response.
			return new LicenseResponse(null, null, null);
		} catch (IllegalArgumentException e) {
			return new LicenseResponse(null, null, null);
		} catch (NullPointerException e) {
			return new LicenseResponse(null, null, null);
		}
	}
	
	public final boolean isInvalid() {
		// Only a failed parse leaves status null. validUntil can still be null for an accepted
		// code whose reply left it out.
		return status == null;
	}
	
	public final LicenseStatus getStatus() {
		return status;
	}
	
	public final String getValidUntil() {
		return validUntil;
	}
	
	public final String getReason() {
		return reason;
	}
	
}
