package com.evnenor.phone.boss.entity;

/**
 * 预约单（旧版列表）的一行: the same Appointment/queryList row as Book, with the payment type
 * (accountType 0 会员卡, 1 现金, 2 刷卡), the customer's userId and a selection flag (0 hidden,
 * 1 not chosen, 2 chosen).
 */
public class Reservations extends Book {

	private int accountType;
	private String userId;
	private int flag;

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
