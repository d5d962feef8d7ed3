package com.telrivio.library.member.bean;

import com.telrivio.library.mstore.bean.BossDZBean;

import java.util.List;

public class MemberHomeInfo {
	
	public int sum ; 					// 汇总
	
	public int femaleCount ;		  	// 女性统计数
	
	public int maleCount ;			   	// 男性统计数

	public int youthCount ;	 		   	// 青年
	public int middleAgeCount ;			// 中年
	public int oldAgeCount ;		   	// 老年
	
	public int sourceCommunityCount;  	// 来源于小区总数
	public int sourceHospitalCount;    	// 来源于医院总数
	public int sourceOtherCount;	   	// 来源于其他渠道总数
	public int sourceBankCount;		   	// 来源于银行总数
	public int sourceBusinessCount; 	// 来源于企业总数
	public int sourceSchoolCount;   	// 来源于学校总数
	
	public int teenagerCount;
	
	public int ageOtherCount ; 			// 年龄其它
	public int  genderOtherCount ; 		// 性别其它
	public List<NewMemInfo> userList ;	// 新会员列表list
	
	public List<BossDZBean> designerList ; // 设计师列表
	
}
