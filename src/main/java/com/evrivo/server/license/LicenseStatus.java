/*
 * LicenseResponse matches these names exactly, via valueOf, against the "status" field; any other
 * text makes the response invalid.
 */
package com.evrivo.server.license;

/**
 * Decision of the licence server on a trial code.
 */
public enum LicenseStatus {
	ACCEPTED,
	REJECTED
}
