package com.telrivio.library.member.bean;

/**
 * One tab of the member list: the sort id handed to its fragment and the tab's title.
 */
public class FlagInfo {

	private String sortId;
	private String sortName;

	public FlagInfo(String sortId, String sortName) {
		this.sortId = sortId;
		this.sortName = sortName;
	}

	public String getSortId() {
		return sortId;
	}

	public String getSortName() {
		return sortName;
	}
}
