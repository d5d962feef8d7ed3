/*
 * Plain bean for one entry of a hairstyle filter: a numeric id, its shown name and a picked flag.
 */
package com.evnenor.phone.boss.entity;

/**
 * 发型筛选条件的一项
 */
public class StyleScreen {
	/**
	 * Numeric here, unlike the string id that ServiceItem uses.
	 */
	private int attrId;
	private String attrName;
	/** 是否选中 */
	private boolean flag;

	public int getAttrId() {
		return attrId;
	}

	public void setAttrId(int attrId) {
		this.attrId = attrId;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
