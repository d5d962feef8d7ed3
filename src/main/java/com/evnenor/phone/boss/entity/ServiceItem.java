/*
 * Plain bean for one selectable option, such as a service, a level or a weekday: its id, its shown
 * name and whether it is picked.
 */
package com.evnenor.phone.boss.entity;

/**
 * 可选项（服务项目、级别、星期）
 */
public class ServiceItem {

	private String attrId;

	private String attrName;

	/**
	 * Starts false, so a new item is unpicked until setChoice(true).
	 */
	private boolean choice;

	public String getAttrId() {
		return attrId;
	}

	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public boolean isChoice() {
		return choice;
	}

	public void setChoice(boolean choice) {
		this.choice = choice;
	}
}
