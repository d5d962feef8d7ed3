package com.telrivio.library.mclass.bean;

/**
 * startTime is a timestamp string compared on the client to mark new videos.
 */
public class NewVideoItem {

	public String appPhotoFile;
	public String contentID;
	public String name;
	//视频上新标志，显示最近两周内上新的视频信息（为时间戳，前台做可以比较）
	public String startTime;
	public String picFile;
}
