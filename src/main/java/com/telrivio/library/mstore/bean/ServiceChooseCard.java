package com.telrivio.library.mstore.bean;

import java.io.Serializable;

/**
 * How one member card pays for a service at the cashier: cardType 0 a stored-value card, 1 a
 * count card, -1 no card (cash). Prices are kept as text.
 */
public class ServiceChooseCard implements Serializable {
	private String cardNumber;// 卡号
	private int cardType;// 0储值卡 1次卡 -1现金
	private int discount;// 折扣，85即8.5折
	private String balance;// 付后余额
	private String payPrice;// 应付
	private String usePrice;// 卡上消费
	private String noPayPrice;// 未付金额
	private int times;// 付后剩余次数
	private int payTime;// 应付次数
	private int useTimes;// 卡上消费次数
	private int noPayTime;// 未付次数

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}

	public String getUsePrice() {
		return usePrice;
	}

	public void setUsePrice(String usePrice) {
		this.usePrice = usePrice;
	}

	public String getNoPayPrice() {
		return noPayPrice;
	}

	public void setNoPayPrice(String noPayPrice) {
		this.noPayPrice = noPayPrice;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public int getPayTime() {
		return payTime;
	}

	public void setPayTime(int payTime) {
		this.payTime = payTime;
	}

	public int getUseTimes() {
		return useTimes;
	}

	public void setUseTimes(int useTimes) {
		this.useTimes = useTimes;
	}

	public int getNoPayTime() {
		return noPayTime;
	}

	public void setNoPayTime(int noPayTime) {
		this.noPayTime = noPayTime;
	}
}
