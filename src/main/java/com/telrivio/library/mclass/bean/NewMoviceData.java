package com.telrivio.library.mclass.bean;

import java.util.List;

/**
 * Video detail payload. purchaseStatus is 1 buyable, 0 not buyable and 2 bought. A
 * purchaseFrequency above 0 shows a count instead of the price.
 */
public class NewMoviceData {

	//--标题
	public String name;
	//--音乐风
	public String clearFile;
	//--节奏风
	public String smoothFile;
	//--视频播放时间
	public String playTime;
	//--导演
	public String leadingrole;
	//内容简介
	public String introduce;
	//--视频记录开始播放的时间
	public String startTime;
	//--评论数
	public int reviewCount ;
	//--点赞数
	public long views;
	//--图片信息
	public String appPhotoFile;
	//评论
	public List<NewEvaluteItem> reviewList;
	//评论
	public int commentCount;
	//购买价格
	public String price;
	//购买状态   1可以购买 0不可以购买 2已购买
	public int purchaseStatus;
	//--视频购买次数，此数据有值，如是此值大于0 则首页展示次数，没有则展示金额
	public int purchaseFrequency;
	public String picFile;
}
