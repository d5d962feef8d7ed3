/*
 * Holds one product line. Some fields are public with no accessors, and the rest are private
 * behind getters and setters. Because the cart and the order each keep their own quantity, a
 * screen has to read the field that belongs to it.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;

/**
 * A product in the shopping cart or in an order. flag (1 picked) is set by the cart screen.
 */
public class ShopCarBean implements Serializable {
	public String attributeId;
	public String attributeName;
	public String attributeValueId;
	public String attributeValue;
	/**
	 * Unlike the int price fields elsewhere, this discount is text and must be parsed before use.
	 */
	public String discount;// 折扣，85即8.5折
	public String productType;
	public String totalPrice;
	public String realIncome;
	private int id;// 购物车id
	private String productId;
	private String productName;
	private String listPicture;
	/**
	 * The unit price is a float, while totalPrice and realIncome are text, so a sum worked out
	 * here can differ in its last digits from the server's totals.
	 */
	private float productPrice;// 单价
	private int productAmount;// 订单中的数量
	private int orderAmount;// 购物车中的数量
	private int productAttrId;// 规格id
	private String productAttrName;// 规格名
	private int putOnStatus;// 0上架
	/**
	 * The default of 0 means a newly made bean starts unpicked.
	 */
	private int flag;// 1选中

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getListPicture() {
		return listPicture;
	}

	public void setListPicture(String listPicture) {
		this.listPicture = listPicture;
	}

	public float getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(float productPrice) {
		this.productPrice = productPrice;
	}

	public int getProductAmount() {
		return productAmount;
	}

	public void setProductAmount(int productAmount) {
		this.productAmount = productAmount;
	}

	public int getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(int orderAmount) {
		this.orderAmount = orderAmount;
	}

	public int getProductAttrId() {
		return productAttrId;
	}

	public void setProductAttrId(int productAttrId) {
		this.productAttrId = productAttrId;
	}

	public String getProductAttrName() {
		return productAttrName;
	}

	public void setProductAttrName(String productAttrName) {
		this.productAttrName = productAttrName;
	}

	public int getPutOnStatus() {
		return putOnStatus;
	}

	public void setPutOnStatus(int putOnStatus) {
		this.putOnStatus = putOnStatus;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
