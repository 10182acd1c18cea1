package com.torvibex.vending;

/**
 * Why a price list could not be loaded from the store.
 */
public enum ErrorCode {
	
	UNKNOWN
	
}
