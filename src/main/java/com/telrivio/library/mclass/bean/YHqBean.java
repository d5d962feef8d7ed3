package com.telrivio.library.mclass.bean;

import java.util.List;

/**
 * Coupon summary. Three fields are totals, and availableCount is a number of coupons.
 */
public class YHqBean {
	
	//可用优惠券总金额
	public int couponCount;
	//已用优惠券总金额
	public int usedCount;
	//过期优惠券总金额
	public int expiredCount;
	//可用数量
	public int availableCount;
	//优惠劵
	public List<YHQItem> couponList;

	
}
