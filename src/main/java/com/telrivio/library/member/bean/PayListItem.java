/*
 * Serializable payment line of a settlement: which card or channel paid, the payment kind and the
 * amount received, all held in private fields with plain getters and setters.
 */
package com.telrivio.library.member.bean;

import java.io.Serializable;

public class PayListItem implements Serializable {
	
	private String cardId;				// 卡号id

	private int type;					// 类型（1=会员卡；2=现金；3=银行卡；4=支付宝；5=微信；6=延期付款）

	private int paymentsType;			// 支付方式（0=储值卡支付1=代金券支付2=其他支付）

	/**
	 * Kept as text rather than a number, so any parsing or arithmetic is left to callers.
	 */
	private String realIncome;			// 实收

	/**
	 * Expected to be empty unless type is 1.
	 */
	private String cardNumber;			// 卡号（type=1为 储值卡号码，其他为空）

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPaymentsType() {
		return paymentsType;
	}

	public void setPaymentsType(int paymentsType) {
		this.paymentsType = paymentsType;
	}

	public String getRealIncome() {
		return realIncome;
	}

	public void setRealIncome(String realIncome) {
		this.realIncome = realIncome;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	
}
