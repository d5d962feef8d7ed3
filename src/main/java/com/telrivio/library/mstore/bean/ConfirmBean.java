/*
 * Holds one product row that is built whole by a constructor and then only read. The short
 * constructor leaves the attribute fields and product type null.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;

/**
 * 确认订单的一行商品
 */
public class ConfirmBean implements Serializable {
	private String productId;
	private String photo;
	private String name;
	private String color;	// 属性值
	private String colorId;	// 属性值id
	private String price;	// 单价
	private int count;	// 数量
	/**
	 * These three fields are public and have no getters, so they are read and written directly.
	 * Only the long constructor sets them.
	 */
	public String attributeId;	// 属性id
	public String attributeName;	// 属性名
	public String productType;	// 商品类型

	public ConfirmBean(String productId, String photo, String name, String color, String colorId,
			String price, int count) {
		this.productId = productId;
		this.photo = photo;
		this.name = name;
		this.color = color;
		this.colorId = colorId;
		this.price = price;
		this.count = count;
	}

	public ConfirmBean(String productId, String photo, String name, String color, String colorId,
			String price, String attributeId, String attributeName, int count, String productType) {
		// The long constructor reuses the short one for the shared fields, so both set them the
		// same way.
		this(productId, photo, name, color, colorId, price, count);
		this.attributeId = attributeId;
		this.attributeName = attributeName;
		this.productType = productType;
	}

	public String getProductId() {
		return productId;
	}

	public String getPhoto() {
		return photo;
	}

	public String getName() {
		return name;
	}

	public String getColor() {
		return color;
	}

	public String getColorId() {
		return colorId;
	}

	public String getPrice() {
		return price;
	}

	public int getCount() {
		return count;
	}
}
