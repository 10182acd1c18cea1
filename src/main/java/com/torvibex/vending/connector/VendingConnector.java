package com.torvibex.vending.connector;

/**
 * Error reported by the in-app billing store with a vending result; a null connector means the
 * request succeeded.
 */
public enum VendingConnector {
	
	AUTHENTICATION_CANCELED,
	AUTHENTICATION_UNDEFINED,
	PAYMENT_CANCELLED,
	PAYMENT_FAILED,
	PAYMENT_NO_DATA_IAP,
	PAYMENT_VERIFY_FAILED,
	ALREADY_PURCHASED,
	PRODUCT_DOES_NOT_EXIST,
	INVALID_IAP_PACKAGE,
	NOTFOUND_IAP_PACKAGE,
	UPDATE_IAP_PACKAGE,
	INIT_IAP_FAIL,
	BIND_FAIL,
	GET_PURCHASED_FAIL,
	GET_AVALIABLE_FAIL,
	UNDEFINED
	
}
