/*
 * Plain data holder for one system notification, read and written only through getters and
 * setters. ModleAdapter reads type, browseStatus and addTime to draw rows and messageId to find
 * one for removal. Its updateData writes browseStatus 1 when an entry is marked read.
 */
package com.evnenor.phone.boss.notification.bean;

public class SysNotificationModle {

	private String dailySales;
	private String dailyMoney;

	private String text;// 消息内容
	private String messageId;// 消息id
	private String addTime;// 添加时间
	private int type;// 消息类型
	/**
	 * ModleAdapter shows the unread marker for 0 and hides it for 1; other values leave the marker
	 * as it was.
	 */
	private int browseStatus;// 是否显示已读
	private String appointmentId;
	private int actionStatus;// apk是否显示预约状态存储用户的选择

	/**
	 * Assigns all nine fields in parameter order, so swapping two String arguments still compiles
	 * but stores them in each other's fields.
	 */
	public SysNotificationModle(String dailySales, String dailyMoney,
								String text, String messageId, String addTime, int type,
								int browseStatus, String appointmentId, int actionStatus) {
		super();
		this.dailySales = dailySales;
		this.dailyMoney = dailyMoney;
		this.text = text;
		this.messageId = messageId;
		this.addTime = addTime;
		this.type = type;
		this.browseStatus = browseStatus;
		this.appointmentId = appointmentId;
		this.actionStatus = actionStatus;
	}

	/**
	 * Leaves Strings null and ints 0, so a new entry has type 0 and browseStatus 0, which
	 * ModleAdapter draws as blank text with the unread marker visible.
	 */
	public SysNotificationModle() {
		super();
	}

	public String getDailySales() {
		return dailySales;
	}

	public void setDailySales(String dailySales) {
		this.dailySales = dailySales;
	}

	public String getDailyMoney() {
		return dailyMoney;
	}

	public void setDailyMoney(String dailyMoney) {
		this.dailyMoney = dailyMoney;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBrowseStatus() {
		return browseStatus;
	}

	public void setBrowseStatus(int browseStatus) {
		this.browseStatus = browseStatus;
	}

	public String getAppointmentId() {
		return appointmentId;
	}

	public void setAppointmentId(String appointmentId) {
		this.appointmentId = appointmentId;
	}

	public int getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(int actionStatus) {
		this.actionStatus = actionStatus;
	}

}
