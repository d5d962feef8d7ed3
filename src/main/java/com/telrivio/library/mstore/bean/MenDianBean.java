/*
 * Plain serializable record of one branch, filled through its setters.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;

/**
 * 门店
 */
public class MenDianBean implements Serializable {
	private String branchId;
	private String name;
	private String address;
	/**
	 * The distance is kept as text, so sorting or comparing by it needs parsing first.
	 */
	private String distance;	// 公里
	private int isTop;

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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}
}
