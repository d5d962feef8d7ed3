/*
 * Plain serializable record of one card payment; the amount is kept as text.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;

/**
 * 会员卡支付明细：卡号、实付金额与说明
 */
public class CardMXBean implements Serializable {
	private String id;	// 卡号
	private String cardMoney;	// 实付金额
	private String text;	// 说明

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCardMoney() {
		return cardMoney;
	}

	public void setCardMoney(String cardMoney) {
		this.cardMoney = cardMoney;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
