package com.telrivio.library.mclass.bean;

/**
 * The fragments overwrite sortId, sortName, groupId and isShow after parsing.
 */
public class VideoItem {

	//标签名
	public String sortName;
	//标签Id
	public String sortId;
	//内容名字
	public String name;
	//内容编号
	public String contentID;
	//组
	public long groupId;
	//显示内容
	public boolean isShow;
	//图片
	public String picFile;

	//图片
	public String appPhotoFile;
}
