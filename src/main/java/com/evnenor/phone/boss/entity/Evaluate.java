/*
 * Holds one evaluation entry as public fields: int read and show flags and a float score.
 */
package com.evnenor.phone.boss.entity;

/**
 * 评价列表的一项
 */
public class Evaluate {

	public int remarkId;

	/** 评价人 */
	public String name;

	public String designerUserName;

	public String remarkTime;

	public float designerRemark;

	/** 0 未读 */
	public int BrowseStatus;

	/** 0 显示，1 屏蔽 */
	public int showStatus;
}
