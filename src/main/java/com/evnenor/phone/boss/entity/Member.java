/*
 * Holds one member row as String fields with getters and setters and no logic.
 */
package com.evnenor.phone.boss.entity;

/**
 * 会员（CustomerInfo/findList 的 pageItems）
 */
public class Member {

	/**
	 * customerId is a String, so ids are compared as text, not as numbers.
	 */
	private String customerId;

	/** 会员类型，随 customerId 传给会员详情 */
	private String type;

	/** 已注册的会员才有，聊天用 */
	private String userId;

	private String realName;

	private String mobile;

	/**
	 * photo is a String, not a loaded image.
	 */
	private String photo;

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns null for members who have not registered, so chat code has to check the value before
	 * use.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
