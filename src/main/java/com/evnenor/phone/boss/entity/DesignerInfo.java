package com.evnenor.phone.boss.entity;

import java.io.Serializable;

/**
 * 设计师（员工）详情（StyleDesigner/findDesignerDetail 的 data）
 */
public class DesignerInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userId;
	public String name;
	/** 员工编号 */
	public String nickName;
	public String photo;
	/** 级别名称 */
	public String level;
	public String mobile;
	/** 成长经历 */
	public String memo;
	/** 1 男，2 女 */
	public int gender;
	/** 4 前台，5 助理，其余为造型师 */
	public int role;
	/** 每周工作日，见 WorkTimeTools */
	public int workWeek;
	/** 星座 1-12 */
	public int constellation;
	/** 1 已点赞 */
	public int supportStatus;
	public int supportNum;
	/** 1 已收藏 */
	public int collectStatus;
	public int collectNum;
	/** 平均评分 */
	public String avgDesignerRemark;
}
