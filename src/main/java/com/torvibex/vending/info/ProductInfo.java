/*
 * Mutable holder for a vending response code, message and detail, starting as code 0 and empty
 * strings.
 */
package com.torvibex.vending.info;

public final class ProductInfo {

	private int responseCode = 0;
	private String message = "";
	private String detail = "";
	
	public final int getResponseCode() {
		return responseCode;
	}
	
	public final void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	
	public final void setMessage(String message) {
		this.message = message;
	}
	
	public final String getMessage() {
		return message;
	}
	
	public final void setDetail(String detail) {
		this.detail = detail;
	}
	
	
}
