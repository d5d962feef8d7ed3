/*
 * Holds one product line of an unpaid cashier order as five Strings, including the quantity and
 * the chosen colour's stock. Nothing here parses them, so any comparison of productAmount with
 * colorProductStorage must first convert both to numbers.
 */
package com.evnenor.phone.boss.entity;

import java.io.Serializable;

/**
 * 收银台待结账订单里的一件商品. Amounts and prices are strings as the server sends them;
 * colorProductStorage is the stock of the chosen colour, compared with productAmount.
 */
public class CashierProduct implements Serializable {

	private String productName;
	private String productAmount;
	/**
	 * The unit price and totalPrice are stored separately; nothing here keeps totalPrice equal to
	 * price times amount.
	 */
	private String productPrice;
	private String totalPrice;
	private String colorProductStorage;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductAmount() {
		return productAmount;
	}

	public void setProductAmount(String productAmount) {
		this.productAmount = productAmount;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getColorProductStorage() {
		return colorProductStorage;
	}

	public void setColorProductStorage(String colorProductStorage) {
		this.colorProductStorage = colorProductStorage;
	}
}
