/*
 * Holds one booking-list row as plain fields with getters and setters and no logic. Reservations
 * extends it, so renaming a field or accessor here also changes that subclass.
 */
package com.evnenor.phone.boss.entity;

import java.util.List;

/**
 * 预约单列表的一行（Appointment/queryList 的 pageItems）。status: 0 已叫号, 1 已预约, 2 待收银,
 * 3 已完成, 4 已过期, 5 已取消, 6 造型师无效; selectionType 1: 系统分配的造型师.
 */
public class Book {

	/**
	 * An int id, unlike the String appointmentId in CashierItemData.
	 */
	private int appointmentId;
	/**
	 * One of the codes 0 to 6 in the class comment; an unset int defaults to 0, which reads as
	 * 已叫号.
	 */
	private int status;
	private int selectionType;
	private String reservationNumber;
	private String nickName;
	private String userName;
	private String mobile;
	private String designerName;
	private String serviceItem;
	private String arriveTime;
	/**
	 * Kept as a String; nothing here parses or checks it.
	 */
	private String monetary;
	/**
	 * Per-item service lines; this stays null until set, because no empty list is created here.
	 */
	private List<ConsumptonDetails> consumptonDetails;

	public int getAppointmentId() {
		return appointmentId;
	}

	public void setAppointmentId(int appointmentId) {
		this.appointmentId = appointmentId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSelectionType() {
		return selectionType;
	}

	public void setSelectionType(int selectionType) {
		this.selectionType = selectionType;
	}

	public String getReservationNumber() {
		return reservationNumber;
	}

	public void setReservationNumber(String reservationNumber) {
		this.reservationNumber = reservationNumber;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDesignerName() {
		return designerName;
	}

	public void setDesignerName(String designerName) {
		this.designerName = designerName;
	}

	public String getServiceItem() {
		return serviceItem;
	}

	public void setServiceItem(String serviceItem) {
		this.serviceItem = serviceItem;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getMonetary() {
		return monetary;
	}

	public void setMonetary(String monetary) {
		this.monetary = monetary;
	}

	public List<ConsumptonDetails> getConsumptonDetails() {
		return consumptonDetails;
	}

	public void setConsumptonDetails(List<ConsumptonDetails> consumptonDetails) {
		this.consumptonDetails = consumptonDetails;
	}
}
