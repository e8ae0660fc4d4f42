/*
 * Holds one store product's details as strings, all set by the constructor and read through
 * getters. There are no setters, so changing a product means building a new one.
 */
package com.veltalor.the.exit.gate.billing;

/**
 * A store product as the shop panel shows it; type carries the pack's medi-pack count.
 */
public class Product {
	private String productId;
	private String title;
	private String description;
	private String currencyCode;
	/**
	 * priceAmount and price are separate strings; this class never derives one from the other.
	 */
	private String priceAmount;
	private String type;
	private String price;

	public Product(String productId, String title, String description, String currencyCode, String priceAmount, String type, String price) {
		this.productId = productId;
		this.title = title;
		this.description = description;
		this.currencyCode = currencyCode;
		this.priceAmount = priceAmount;
		this.type = type;
		this.price = price;
	}

	public String getProductId() {
		return productId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getPriceAmount() {
		return priceAmount;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}
}
