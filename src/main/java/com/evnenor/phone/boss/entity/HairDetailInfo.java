/*
 * Holds a hair package's details: its cover, its count as a String, its added status and the hair
 * entries it contains.
 */
package com.evnenor.phone.boss.entity;

import java.util.List;

/**
 * 发型包详情（HairPackage/findHairInfos 的 data）
 */
public class HairDetailInfo {
	public String contentId;
	public String name;
	/** 发型包封面 */
	public String fileAddress;
	public String hairCount;
	/** "0" 未添加，"1" 已添加 */
	public String selectStatus;
	public List<HairInfo> hairInfos;
}
