package com.evnenor.phone.boss.jf.bean;

import java.util.List;

/**
 * The answer of ShopCartInfo/list: the cart's rows, each a product in one colour and length with
 * the amount asked for; flag 1 marks a row picked for checkout (kept on the phone only).
 */
public class CarProductBean {
	public int status;
	public CarProductData data;

	public class CarProductData {
		public List<CarProductItem> pageItems;
	}

	public class CarProductItem {
		public int id;
		public String productInfoId;
		public String productName;
		public String listPicture;
		public float productPrice;
		public int orderAmount;
		public long productStorage;
		public productColor productColor;
		public productLength productLength;
		private int flag;

		public String getProductInfoId() {
			return productInfoId;
		}

		public String getProductName() {
			return productName;
		}

		public String getListPicture() {
			return listPicture;
		}

		public float getProductPrice() {
			return productPrice;
		}

		public int getOrderAmount() {
			return orderAmount;
		}

		public void setOrderAmount(int orderAmount) {
			this.orderAmount = orderAmount;
		}

		public long getProductStorage() {
			return productStorage;
		}

		public int getFlag() {
			return flag;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}
	}

	/** The row's colour and the stock left in it. */
	public class productColor {
		public int attrId;
		public String attrName;
		public long colorProductStorage;

		public long getColorProductStorage() {
			return colorProductStorage;
		}
	}

	public class productLength {
		public int attrId;
	}
}
