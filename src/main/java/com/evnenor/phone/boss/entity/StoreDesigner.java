/*
 * Plain bean for one stylist listed in a store's details, holding the id, name, photo, level and
 * average rating exactly as the setters receive them.
 */
package com.evnenor.phone.boss.entity;

/**
 * 门店详情里的造型师
 */
public class StoreDesigner {
	private String userId;
	private String name;
	private String photo;
	private String level;
	/**
	 * Kept as text rather than a number, so no parsing or rounding happens here.
	 */
	private String avgDesignerRemark;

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

	public String getAvgDesignerRemark() {
		return avgDesignerRemark;
	}

	public void setAvgDesignerRemark(String avgDesignerRemark) {
		this.avgDesignerRemark = avgDesignerRemark;
	}
}
