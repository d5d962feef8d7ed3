/*
 * Serializable member record with plain accessors and no logic. Every field is text, serviceDays
 * included.
 */
package com.telrivio.library.member.bean;

import java.io.Serializable;

/**
 * A member in the member list and search.
 */
public class MemberBean implements Serializable {
	private String userId;
	private String name;
	private String nickName;
	private String mobile;
	private String photo;
	/**
	 * Kept as text, so compared as strings "12" sorts before "3"; parse it before sorting or
	 * comparing days.
	 */
	private String serviceDays;// 距上次服务天数

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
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

	public String getServiceDays() {
		return serviceDays;
	}

	public void setServiceDays(String serviceDays) {
		this.serviceDays = serviceDays;
	}
}
