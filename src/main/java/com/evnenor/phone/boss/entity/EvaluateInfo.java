package com.evnenor.phone.boss.entity;

/**
 * 门店评价详情
 */
public class EvaluateInfo {
	/** 评价人头像 */
	public String photo;
	public String remarkTime;
	/** 综合评分 */
	public float comRemark;
	/** 环境评分（十分制） */
	public float envRemark;
	/** 服务评分（十分制） */
	public float serRemark;
	/** 发型师评分 */
	public float designerRemark;
	public String content;
	/** 评价图片，逗号分隔 */
	public String images;
	/** 0 显示，1 屏蔽 */
	public int showStatus;
}
