/*
 * A plain serializable holder with no logic; fields are read and written only through accessors,
 * except cardName. Most amounts and counts are kept as text, so callers parse them before doing
 * arithmetic.
 */
package com.telrivio.library.member.bean;

import java.io.Serializable;

/**
 * A member card as the card list sends it: type "1" a count card, "0" a stored-value card.
 * switchtogen, isshow, flag, num and owndiscount are set by the screens, not sent.
 */
public class ChuZhiBean implements Serializable {
	/**
	 * Public and without accessors, so it is read and written directly.
	 */
	public String cardName;// 卡名
	private String cardNumber;// 卡号
	/**
	 * Compared as text, so "1" and "0" must be matched as strings rather than numbers.
	 */
	private String type;// 1计次卡 0储值卡
	private String cardType;// 1门店卡，其他集团卡
	/**
	 * As an int it defaults to 0, so a bean whose status was never set reads as frozen.
	 */
	private int cardStatus;// 0冻结
	private String branchId;// 门店id
	private String branchIdName;// 门店名
	private String mobile;// 手机号
	/**
	 * Money is kept as text and may be null when it was not filled in; parse it before adding or
	 * comparing.
	 */
	private String amount;// 实付款
	private String fee;// 充值抵用金额
	private String balance;// 余额
	/**
	 * Example: a 100 price at discount "85" costs 100 × 85 / 100 = 85.
	 */
	private String discount;// 折扣，85即8.5折
	private String remainingNumber;// 剩余次数
	private String availableTimes;// 可用次数
	private String endTime;// 过期时间，空为永久
	private String serviceId;// 计次卡的服务id
	private String hairdressingItem;// 服务项目
	/**
	 * Example: "3,7" allows items 3 and 7 only, while "0" allows all.
	 */
	private String hairdressingItemId;// 可用项目id，逗号分隔，0为全部
	/**
	 * Defaults to 0, so a card is taken as unable to shop unless this is set.
	 */
	private int isShopping;// 0不可购物
	/**
	 * This and the fields below it start as false or 0 until a screen sets them.
	 */
	private boolean switchtogen;// 是否显示卡数统计栏
	private boolean isshow;
	private int flag;
	private int num;// 同类卡张数
	private double owndiscount;// 可抵折扣

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public int getCardStatus() {
		return cardStatus;
	}

	public void setCardStatus(int cardStatus) {
		this.cardStatus = cardStatus;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getBranchIdName() {
		return branchIdName;
	}

	public void setBranchIdName(String branchIdName) {
		this.branchIdName = branchIdName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getRemainingNumber() {
		return remainingNumber;
	}

	public void setRemainingNumber(String remainingNumber) {
		this.remainingNumber = remainingNumber;
	}

	public String getAvailableTimes() {
		return availableTimes;
	}

	public void setAvailableTimes(String availableTimes) {
		this.availableTimes = availableTimes;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getHairdressingItem() {
		return hairdressingItem;
	}

	public void setHairdressingItem(String hairdressingItem) {
		this.hairdressingItem = hairdressingItem;
	}

	public String getHairdressingItemId() {
		return hairdressingItemId;
	}

	public void setHairdressingItemId(String hairdressingItemId) {
		this.hairdressingItemId = hairdressingItemId;
	}

	public int getIsShopping() {
		return isShopping;
	}

	public void setIsShopping(int isShopping) {
		this.isShopping = isShopping;
	}

	public boolean isSwitchtogen() {
		return switchtogen;
	}

	public void setSwitchtogen(boolean switchtogen) {
		this.switchtogen = switchtogen;
	}

	public boolean isIsshow() {
		return isshow;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setOwndiscount(double owndiscount) {
		this.owndiscount = owndiscount;
	}
}
