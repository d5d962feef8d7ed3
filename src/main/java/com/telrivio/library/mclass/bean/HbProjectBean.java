package com.telrivio.library.mclass.bean;

/**
 * One product's earnings row. Price, amount and sales are all kept as strings.
 */
public class HbProjectBean {
	//产品名称
	public String productName;
	//产品价格
	public String productPrice;
	//产品图片
	public String productPic;
	//产品信息
	public String productInfoId;
	//收益金额
	public String productAmount;
	//销售额
	public String realIncome;
	
}
