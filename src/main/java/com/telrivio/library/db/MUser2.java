/*
 * Holds one contact. The xUtils @Id annotation makes userId the key of its stored row.
 */
package com.telrivio.library.db;

import com.lidroid.xutils.db.annotation.Id;

/**
 * A chat contact as the friend list sends it and the local stores keep it, keyed by userId.
 */
public class MUser2 {
	/**
	 * The database key, so two contacts with the same userId map to the same stored row.
	 */
	@Id
	private String userId;
	private String name;
	private String level;
	private String photo;
	private String branchName;
	private String role;
	/**
	 * No constructor sets this, so it stays 0 unless setPageNo is called.
	 */
	private int pageNo;

	public MUser2() {
	}

	/**
	 * The short form, which leaves branch, role and level null.
	 */
	public MUser2(String userId, String name, String photo) {
		this.userId = userId;
		this.name = name;
		this.photo = photo;
	}

	/**
	 * The argument order differs from the field order: branchName comes before name.
	 */
	public MUser2(String userId, String branchName, String name, String photo, String role, String level) {
		this.userId = userId;
		this.branchName = branchName;
		this.name = name;
		this.photo = photo;
		this.role = role;
		this.level = level;
	}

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

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
}
