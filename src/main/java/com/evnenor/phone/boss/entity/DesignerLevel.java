package com.evnenor.phone.boss.entity;

/**
 * 造型师级别（Mobile/findDesignerLevel 的 data）
 */
public class DesignerLevel {
	public String attrId;
	public String attrName;
	/** "1" 可修改、删除 */
	public String actionStatus;
}
