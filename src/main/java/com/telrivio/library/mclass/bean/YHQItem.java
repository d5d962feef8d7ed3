package com.telrivio.library.mclass.bean;

/**
 * couponStatus is a string: 1 unused, 2 used, 3 unused but expired. limitation is 0 for none, 1
 * for new users, 2 for returning users.
 */
public class YHQItem {

	//优惠券Id
	public String couponId;
	//优惠券使用状态（1未使用 2已使用 3未使用但是过期）
	public String couponStatus;
	//优惠券名称
	public String banknote;
	//优惠券使用门槛
	public String minimumConsumption;
	//门店
	public String branchId;
	//使用时间段
	public String endTime;
	//开始时间
	public String startTime;
	//优惠券编号
	public String id;
	//限制 0无限制1新人使用 2老人使用
	public int limitation;
	//优惠券号码
	public String couponNum;
	//族群Code
	public String groupBCode;
	
	public boolean isUse;
}
