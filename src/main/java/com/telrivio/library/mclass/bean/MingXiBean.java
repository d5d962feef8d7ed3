package com.telrivio.library.mclass.bean;

import com.telrivio.library.member.bean.PayListItem;

import java.io.Serializable;
import java.util.List;

	/**
	 * Serializable, so a record can be passed whole. Every PayListItem in payList must also be
	 * serializable, or serialization fails.
	 */
	public class MingXiBean implements Serializable{
	//充值时间
	public String addTime;
	//充值金额  如果purchaseType传1，则是的名称
	public String amount;
	//优惠折扣 0.85（只传入数值，画面展示：扣率0.85）
	public String discount;
	//手续费
	public String fee;
	//充值操作id
	public String id;
	//实际支付
	public List<PayListItem> payList;
	//1：充值记录（默认）  3：购卡记录
	public int purchaseType;
	//充值类型
	public String type;
	//次卡还剩余次数
	public int availableTimes;
	//次卡总次数
	public int amountTimes;
	//流水号（只有次卡时才有此数据）
	public String cardId;
	
	/**
	 * Card fields. cardType 1 is a count card and 2 is a term card.
	 */
	public String branchId;
	public String branchName;
	public String cardNumber;
	public int cardType ; //1：次卡 2：期限卡
	public String endTime;
	public String serviceId;
	public String startTime;
	public String hairdressingItem;
	public String serviceContent;
	

	
}
