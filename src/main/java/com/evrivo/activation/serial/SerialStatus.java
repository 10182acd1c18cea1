/*
 * The server's possible answers, one constant each, carrying no codes or data of their own.
 */
package com.evrivo.activation.serial;

/**
 * Decision of the activation server on a serial number.
 */
public enum SerialStatus {
	ACCEPTED,
	INVALID,
	ACTIVATION_PERIOD_EXPIRED,
	USAGE_PERIOD_EXPIRED,
	MAX_USERS_EXCEEDED,
	BLOCKED,
	PLATFORM_NOT_ALLOWED
}
