package com.telrivio.library.mclass.bean;

import java.util.List;

/**
 * One category with its videos. list may be null, and the fragments skip such categories.
 */
public class VideoClassItem {

	public String sortName;
	public String sortId;
	public int totalCount;
	public List<VideoItem> list;
}
