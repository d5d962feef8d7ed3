/*
 * Holds one film category as a String id and a display name.
 */
package com.evnenor.phone.boss.entity;

/**
 * 影片分类
 */
public class MovieClass {
	private String sortId;
	private String sortName;

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}
}
