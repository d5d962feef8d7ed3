/*
 * Plain serializable holder filled through its setters. Money amounts are kept as text and flags
 * as ints, so any arithmetic or formatting is done by the callers. Because the bean is
 * Serializable, the items in its two lists must be serializable as well for the bean to be
 * written.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;
import java.util.List;
import com.telrivio.library.member.bean.ServiceListItem;

/**
 * 收银台的一张单子（预约/开单），含服务项与支付记录
 */
public class BossShouYinBean implements Serializable {
	private String appointmentId;	// 单号
	private String userId;	// 会员id
	private String userName;	// 会员名
	/**
	 * Left unset, this is 0, which is neither of the two listed states.
	 */
	private int status;	// 2待付款 3已完成
	private int type;	// 1预约
	private int isCoupon;	// 1用了优惠券
	private String banknote;	// 优惠券金额
	private int isBalance;	// 1用了余额
	private String balanceNumber;	// 余额金额
	/**
	 * The getters and setters hand out and keep the list object itself, so changes made through a
	 * returned list change this bean. The list is null until it is set.
	 */
	private List<ServiceListItem> serviceList;	// 服务项
	private List<BossPayListItem> payList;	// 支付记录
	private String addTime;	// 下单时间
	private String chromaticNumber;	// 色号

	public String getAppointmentId() {
		return appointmentId;
	}

	public void setAppointmentId(String appointmentId) {
		this.appointmentId = appointmentId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsCoupon() {
		return isCoupon;
	}

	public void setIsCoupon(int isCoupon) {
		this.isCoupon = isCoupon;
	}

	public String getBanknote() {
		return banknote;
	}

	public void setBanknote(String banknote) {
		this.banknote = banknote;
	}

	public int getIsBalance() {
		return isBalance;
	}

	public void setIsBalance(int isBalance) {
		this.isBalance = isBalance;
	}

	public String getBalanceNumber() {
		return balanceNumber;
	}

	public void setBalanceNumber(String balanceNumber) {
		this.balanceNumber = balanceNumber;
	}

	public List<ServiceListItem> getServiceList() {
		return serviceList;
	}

	public void setServiceList(List<ServiceListItem> serviceList) {
		this.serviceList = serviceList;
	}

	public List<BossPayListItem> getPayList() {
		return payList;
	}

	public void setPayList(List<BossPayListItem> payList) {
		this.payList = payList;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getChromaticNumber() {
		return chromaticNumber;
	}

	public void setChromaticNumber(String chromaticNumber) {
		this.chromaticNumber = chromaticNumber;
	}
}
