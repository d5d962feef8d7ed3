package com.telrivio.library.mclass.bean;

/**
 * One video entry. Price and addTime are kept exactly as the strings received.
 */
public class AllVideoItem {

	//案例名
	public String name;
	//内容编号
	public String contentID;
	//价格
	public String price;
	//文件
	public String picFile;
	public String addTime;
}
