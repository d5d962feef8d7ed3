/*
 * Holds one stylist row from the designer list as plain fields with setters. role and flag are int
 * codes, so an unset value reads as 0, which means a stylist role and not selected.
 */
package com.evnenor.phone.boss.entity;

/**
 * 造型师（StyleDesigner/findDesignerList 的 pageItems）
 */
public class Designer {

	/**
	 * The user id is kept as a String.
	 */
	private String userId;

	private String name;

	private String photo;

	/**
	 * The level is a String name, not a numeric code.
	 */
	private String level;

	/** 4 前台，5 助理，其余为造型师 */
	private int role;

	/**
	 * The branch id and branchName are set separately; nothing here keeps them consistent.
	 */
	private String privatbranchId;

	private String branchName;

	/**
	 * Each count defaults to 0 when it is never set.
	 */
	private int supportNum;

	private int collectNum;

	/** 1 表示列表中选中 */
	private int flag;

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

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getPrivatbranchId() {
		return privatbranchId;
	}

	public void setPrivatbranchId(String privatbranchId) {
		this.privatbranchId = privatbranchId;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public int getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(int supportNum) {
		this.supportNum = supportNum;
	}

	public int getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(int collectNum) {
		this.collectNum = collectNum;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
