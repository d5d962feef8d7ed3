package com.telrivio.library.mclass.bean;

/**
 * One points record. Amount, time and order number are all strings.
 */
public class MdjfBean {


	//金额
	public String amount;
	//时间
	public String operatorTime;
	//订单编号
	public String orderNum; 
	
}
