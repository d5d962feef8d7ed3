/*
 * Holds one order as a status code plus a record with buyer contact, total price, a picture and a
 * list of product lines.
 */
package com.evnenor.phone.boss.jf.bean;

import java.util.List;

public class BillHandBean {
	public int status;
	public BillHandData data;

	public class BillHandData {
		public List<produItem> products;
		public String orderId;
		public String orderDate;
		public float totalPrice;
		public String userName;
		public String userTel;
		public String userAddress;
		public int status;
		public String listPicture;

	}

	public class produItem {
		public int productAmount;
		/**
		 * Colour is a nested object with an id and a name here, not a plain string as in the other
		 * bill beans.
		 */
		public productColor productColor;

		public String productId;
		public String productName;

		public float productPrice;

	}

	public class productColor {

		public int attrId;
		public String attrName;
	}
}
