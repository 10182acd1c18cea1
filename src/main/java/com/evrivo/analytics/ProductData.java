/*
 * Holds the product fields sent in analytics hits. The constructor fills only the id, brand and
 * display name; price, currency, transaction id and coupon code keep their defaults until a caller
 * sets them.
 */
package com.evrivo.analytics;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;

public final class ProductData {
	
	
	
	public String productId;
	
	public String name; 		/* Product name */
	public String brand;
	
	public double price;
	public String currencyCode;
	
	
	public String transactionId;
	public String couponCode;
	
	
	/**
	 * Collect product data.
	 * @param product
	 */
	public ProductData(final Dictionary2 product) {
		this.productId = product.name;
		this.brand = DictionaryCatalog.getInstance().getBrand();
		this.name = product.getNamesInline();
	}
	
	
}
