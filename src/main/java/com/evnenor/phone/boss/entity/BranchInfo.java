/*
 * Carries a store's details between the info and edit screens, and implementing Serializable lets
 * the whole object travel in an Intent extra. address holds the full address, while the province,
 * city, district and detailed parts are kept in separate fields beside it; nothing here updates
 * one when the others change.
 */
package com.evnenor.phone.boss.entity;

import java.io.Serializable;

/**
 * 门店详情：门店信息页显示、编辑页修改（经 Intent 以 Serializable 传递）
 */
public class BranchInfo implements Serializable {

	/**
	 * An explicit version id, so adding a field does not change the serialized class identity.
	 */
	private static final long serialVersionUID = 1L;

	/** 1 直营店，2 加盟店 */
	private int type;
	private String name;
	/**
	 * The telephone is a free String; no format is enforced here.
	 */
	private String telephone;
	/** 完整地址：省市区加详细地址 */
	private String address;
	private String provinceName;
	private String cityName;
	private String districtName;
	private String addressDetailed;
	/** 门店主图 */
	private String mainPhoto;
	/** 门店形象照，逗号分隔 */
	private String photos;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getAddressDetailed() {
		return addressDetailed;
	}

	public void setAddressDetailed(String addressDetailed) {
		this.addressDetailed = addressDetailed;
	}

	public String getMainPhoto() {
		return mainPhoto;
	}

	public void setMainPhoto(String mainPhoto) {
		this.mainPhoto = mainPhoto;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}
}
