package com.torvibex.vending;

/**
 * A product as the store lists it, with its price both as display text and as a number.
 */
public final class Product {
	
	public final String productId;
	public final String type;
	public final String priceText;
	public final double price;
	public final String currency;
	public final String title;
	public final String description;
	
	
	public Product(final String productId, final String type, final String priceText, final double price,
			final String currency, final String title, final String description) {
		this.productId = productId;
		this.type = type;
		this.priceText = priceText;
		this.price = price;
		this.currency = currency;
		this.title = title;
		this.description = description;
	}
	
}
