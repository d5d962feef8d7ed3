/*
 * Holds one bill's details: a status code plus a nested record with order, distributor, buyer
 * contact and delivery fields and a list of product lines.
 */
package com.evnenor.phone.boss.jf.bean;

import java.util.List;

public class BillDetailsBean {
	public int status;
	public BillDetailData data;

	public class BillDetailData {
		public String orderId;
		public String orderDate; // 账单时间
		public String name; // 分销商的名称
		/**
		 * The total is stored as received; nothing here sums productPrice times productAmount to
		 * check it.
		 */
		public float totalPrice; // 总价
		public int status;
		public String message;
		public List<ProductsItem> products;
		public String cuserId; // 分销商的id

		public String date; // 物流收货时间
		
        public String role;
		public String userTel;
		public String address;
		public String userName;

		public class ProductsItem {
			public String productColor;
			public String productName;// 产品名称
			public float productPrice;
			public int productAmount;
			public String productInfoId;
			public String productPic;
		}
	}
}
