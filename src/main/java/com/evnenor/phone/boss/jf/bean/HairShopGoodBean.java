/*
 * Holds one page of shop products: a status code, paging data and a list of items with name,
 * picture, type, stock, deal count, price and rebate.
 */
package com.evnenor.phone.boss.jf.bean;

import java.util.List;

public class HairShopGoodBean {
	public int status;
	public ShopData data;

	public class ShopData {
		public int pageNo;
		public int pageSize;
		public int totalPage;
		
		public String orderBy;
		public String order;
		public int totalResult;
		
		public List<ShopItems> pageItems;
	}

	public class ShopItems {
		public String productName;
		public String listPicture;
		public String productId;
		public String productTypeName;
		public int productStorage;
		public double rebate;
		public int productDealAmount;
		public float productPrice;
		
	}
}
