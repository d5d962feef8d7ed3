package com.telrivio.library.mjj.bean;

/**
 * A store that a photo can be tagged with.
 */
public class StoreListVo {
	private String branchId;
	private String branchName;

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}
}
