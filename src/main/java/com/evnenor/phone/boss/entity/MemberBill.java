package com.evnenor.phone.boss.entity;

/**
 * 会员的一条预约/消费记录（CustomerInfo/findDetail 的 appoints.pageItems）
 */
public class MemberBill {

	public String designerUserId;

	public String designerName;

	/** 到店时间 */
	public String arriveTime;

	/** 服务项目 */
	public String serviceItem;

	/** 1 已预约，2 待收银，3 已完成，4 已过期，5 已取消，6 造型师无效 */
	public int status;

	/** 付款方式（0-会员卡支付，1-现金支付，2-刷卡支付） */
	public int accountType;

	/** 金额 */
	public String monetary;
}
