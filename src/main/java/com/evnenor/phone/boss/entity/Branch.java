/*
 * Holds one store entry for the store list: an id, a name, an address and a comma-separated photo
 * string, which StoreAdapter splits to show the first picture.
 */
package com.evnenor.phone.boss.entity;

/**
 * 门店列表的一项（PartyBranchInfo/findBranch 的 pageItems）
 */
public class Branch {
	/**
	 * The store id is kept as a String.
	 */
	private String branchId;
	private String name;
	private String address;
	/** 逗号分隔的图片地址 */
	private String photos;

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}
}
