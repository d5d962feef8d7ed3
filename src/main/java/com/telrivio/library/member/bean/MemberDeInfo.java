package com.telrivio.library.member.bean;

import java.io.Serializable;

public class MemberDeInfo implements Serializable {

	/**
	 * 头像
	 */
	public String photo ;
	/*
	 * 年龄分组（1=少年 ：0<年龄＜18；2=青年 ：18≤年龄＜26；3=中年：26≤年龄＜40；4=中老年：40≤年龄＜60；5=老年：年龄≥60；6=其他 ：年龄无法计算 ）
	 */
	public int ageGroup ;
	/**
	 * 姓名
	 */
	public String name ;
	/***
	 * face ;	头型(1=鹅蛋脸；2=国字形脸；3=不规则脸；4=方形脸；5=圆形脸；6=菱形脸；7=瓜子脸 9=四方脸)
	 */
	public int face ;
	/**
	 * gender ;	//性别（1=女 ；0=男）
	 */
	
	public int gender ; 
	/**
	 * hair ;	//发质（1=韧性发；2=特韧发；3=受伤发；4=发干，无光泽；5=卷手；6=干枯,超受伤；7=通常发；8=次韧发；9=颓废发；10=直手；11=水分不足；12=发质正常；13=半干枯）
	 */
	public String hair ;
	/**
	 * birthday ;	//生日（时间戳的格式）
	 */
	public String birthday ;
	/**
	 * occupation ;	//职业
	 */
	public String occupation ; 
	/**
	 * mobile ;	//手机号
	 */
	public String mobile ;
	/**
	 * scalpCondition ;	//头皮状况（1=敏感；2=正常；3=过油；4=过干；5=静电；6=去头皮屑，止痒；7=毛囊炎；8=干性头垢；9=脂肪堆积；10=脂性头垢；11=新生头皮屑；12=重度去头屑）
	 */
	public String scalpCondition ;
	/**
	 * 	备注
	 */
	public String remarks ;
	/**
	 * customerSource ;	//客户来源（1=学校 ；2=小区；3=医院；4=路过店 ；5=熟人介绍；6=手机／online／网络／微信／美团；9=银行 ；10=企业；0=其它）
	 */
	public int customerSource ;
	/**
	 * 	lastVisit ;	//上次到店时间
	 */
	public String lastVisit ;
	
}
