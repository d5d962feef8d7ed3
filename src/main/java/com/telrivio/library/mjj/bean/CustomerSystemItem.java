/*
 * Serializable message record with public fields and four constructors, each filling a different
 * subset of them. Fields a constructor does not set keep Java defaults: null for strings and 0 for
 * ints. toString labels itself "Modle" and reports only the count, info, id, time, type and status
 * fields. It leaves out text, branch, designer, branch name and city.
 */
package com.telrivio.library.mjj.bean;

import java.io.Serializable;

public class CustomerSystemItem implements Serializable {
	/**
	 * Fixed version id for Java serialization; it stays 1 whatever fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;


	public String messageId;
	public String addTime;
	public int type;
	public int browseStatus;
	public String appointmentId;
	public int actionStatus;
	public String text;
	public String branchId;
	public String designerUserId;
	public String branchName;
	public String city;
	public String messageInfos;
	public int browseCount;

	@Override
	public String toString() {
		return "Modle [browseCount=" + browseCount + ", messageInfos="
				+ messageInfos + ", messageId=" + messageId + ", addTime="
				+ addTime + ", type=" + type + ", browseStatus="
				+ browseStatus + ", appointmentId=" + appointmentId
				+ ", actionStatus=" + actionStatus + "]";
	}

	/**
	 * Sets every field; this is the widest of the constructors.
	 */
	public CustomerSystemItem(int browseCount, String messageInfos,
			String messageId, String addTime, int type, int browseStatus,
			String appointmentId, int actionStatus, String text,
			String branchId, String designerUserId, String branchName,
			String city) {
		this.browseCount = browseCount;
		this.messageInfos = messageInfos;
		this.messageId = messageId;
		this.addTime = addTime;
		this.type = type;
		this.browseStatus = browseStatus;
		this.appointmentId = appointmentId;
		this.actionStatus = actionStatus;
		this.text = text;
		this.branchId = branchId;
		this.designerUserId = designerUserId;
		this.branchName = branchName;
		this.city = city;
	}

	public CustomerSystemItem() {
	}

	/**
	 * Same as the full constructor except that branchName and city stay null.
	 */
	public CustomerSystemItem(int browseCount, String messageInfos,
			String messageId, String addTime, int type, int browseStatus,
			String appointmentId, int actionStatus, String text,
			String branchId, String designerUserId) {
		this.browseCount = browseCount;
		this.messageInfos = messageInfos;
		this.messageId = messageId;
		this.addTime = addTime;
		this.type = type;
		this.browseStatus = browseStatus;
		this.appointmentId = appointmentId;
		this.actionStatus = actionStatus;
		this.text = text;
		this.branchId = branchId;
		this.designerUserId = designerUserId;
	}

	/**
	 * Parameter order differs from the others: text comes before actionStatus, and there are no
	 * count or info arguments, so browseCount stays 0 and messageInfos stays null.
	 */
	public CustomerSystemItem(String messageId, String addTime, int type,
			int browseStatus, String appointmentId, String text, int actionStatus) {

		this.messageId = messageId;
		this.addTime = addTime;
		this.type = type;
		this.browseStatus = browseStatus;
		this.appointmentId = appointmentId;
		this.text = text;
		this.actionStatus = actionStatus;
	}

	/**
	 * Sets only the count, info, message and status fields; text, branchId, designerUserId,
	 * branchName and city stay null.
	 */
	public CustomerSystemItem(int browseCount, String messageInfos,
			String messageId, String addTime, int type, int browseStatus,
			String appointmentId, int actionStatus) {
		this.browseCount = browseCount;
		this.messageInfos = messageInfos;
		this.messageId = messageId;
		this.addTime = addTime;
		this.type = type;
		this.browseStatus = browseStatus;
		this.appointmentId = appointmentId;
		this.actionStatus = actionStatus;
	}

}
