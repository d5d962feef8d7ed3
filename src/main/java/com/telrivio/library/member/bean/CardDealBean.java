package com.telrivio.library.member.bean;

import java.util.List;

public class CardDealBean {
	
	/*************************************收银中心 结算支付完成后的交易流水详情**********************************************/
	
	
	public List<ServiceListItem> serviceList;		// 项目列表，同 ServiceList （收银）
	public String branchName;				// 分店名称
	public String cardNumber;				// 卡号
	public String mobile;					// 手机号
	public String orderNumber;				// 结算单号
	public String operatorIdAdd;			// 操作员
	public String consumptionTimes;		// 消费次数
	public String cost;					// 消费金额
	public String userName;				// 会员名字
	public String addTime;					// 结算单时间
	public String lastTimes;				// 上期次数
	public String branchId;				// 分店 id
	public String userId;					// 会员 id
	public String currentTimes;			// 本期次数
	public String currentConsumption;		// 当前消费
	public int type;							// 支付方式（1=储值卡支付 ；2=其他支付）;
	public int cardType;
	public String currentPrice ;
	public String lastBalance ;
	public String currentBalance ;
	
}
