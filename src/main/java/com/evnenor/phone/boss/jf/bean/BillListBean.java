/*
 * Holds one page of bill summaries: a status code, paging data (page number, size, page and result
 * totals, sort field and direction) and the page's items, each with per-bill totals and its
 * product lines.
 */
package com.evnenor.phone.boss.jf.bean;

import java.util.List;

public class BillListBean {
	public int status;
	public BillListData data;

	public class BillListData {
		public String orderBy;
		public String order;
		public int pageNo;
		public int pageSize;
		public int totalPage;
		public int totalResult;
		public List<BillListItem> pageItems;

	}

	public class BillListItem {
		public String orderId;
		public String orderDate;
		public String name;
		public int status;
		public String role; // 分销商
		/**
		 * The summed amount is a long while each ProdItem amount is an int.
		 */
		public long productAmountSum;
		public float productPriceSum;

		public List<ProdItem> products;

		/**
		 * Only orderId and status have accessors, and the fields stay public, so direct field
		 * access skips them.
		 */
		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

	}

	public class ProdItem {
		public String listPicture;

		public int productAmount;
		public String productInfoId;
		public String productName;
		public String productColor;

		public float productPrice;
	}
}
