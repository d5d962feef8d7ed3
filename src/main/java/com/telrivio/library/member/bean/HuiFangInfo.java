/*
 * Serializable record of one follow-up visit to a member: when it happened, who did it, and what
 * was recorded.
 */
package com.telrivio.library.member.bean;

import java.io.Serializable;

public class HuiFangInfo implements Serializable {
	
	public String addTime;				// 回访时间
	public String id;
	public String operatorIdAdd;		// 操作员
	public String operatorName;		// 回访人
	public String returnRecord;		// 回访内容
	public String userId;
	
}
