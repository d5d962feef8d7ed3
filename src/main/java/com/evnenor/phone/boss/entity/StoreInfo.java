/*
 * Plain bean for a store's details: identity, type, three average ratings, contact, position,
 * photos and the stylists who work there. Every getter returns its field as set, and nothing here
 * derives one field from another.
 */
package com.evnenor.phone.boss.entity;

import java.util.List;

/**
 * 门店详情（PartyBranchInfo/findBranchDetail 的 data）
 */
public class StoreInfo {
	/** 0 未关注 */
	public int concernedStatus;
	/**
	 * An int, so an id that was never set reads as 0.
	 */
	private int branchId;
	private String name;
	/** 1 直营，2 加盟 */
	private int type;
	/**
	 * The three averages stay strings, so callers must parse them before doing arithmetic.
	 */
	private String avgComRemark;
	private String avgEnvRemark;
	private String avgSerRemark;
	private String telephone;
	private String address;
	/**
	 * Latitude and longitude are strings too; anything that places the store on a map has to parse
	 * them, and null means no position was set.
	 */
	private String latitude;
	private String longitude;
	/** 逗号分隔的图片地址 */
	private String photos;
	/**
	 * Set separately from designerList, and nothing here keeps it equal to that list's size.
	 */
	private int designerCount;
	/**
	 * Null until set; the getter returns the same list object, so changes made through it change
	 * this bean.
	 */
	private List<StoreDesigner> designerList;

	public int getBranchId() {
		return branchId;
	}

	public void setBranchId(int branchId) {
		this.branchId = branchId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAvgComRemark() {
		return avgComRemark;
	}

	public void setAvgComRemark(String avgComRemark) {
		this.avgComRemark = avgComRemark;
	}

	public String getAvgEnvRemark() {
		return avgEnvRemark;
	}

	public void setAvgEnvRemark(String avgEnvRemark) {
		this.avgEnvRemark = avgEnvRemark;
	}

	public String getAvgSerRemark() {
		return avgSerRemark;
	}

	public void setAvgSerRemark(String avgSerRemark) {
		this.avgSerRemark = avgSerRemark;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public int getDesignerCount() {
		return designerCount;
	}

	public void setDesignerCount(int designerCount) {
		this.designerCount = designerCount;
	}

	public List<StoreDesigner> getDesignerList() {
		return designerList;
	}

	public void setDesignerList(List<StoreDesigner> designerList) {
		this.designerList = designerList;
	}
}
