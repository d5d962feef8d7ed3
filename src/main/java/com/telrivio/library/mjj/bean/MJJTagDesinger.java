package com.telrivio.library.mjj.bean;

/**
 * A designer that a photo can be tagged with; isRecommend marks the ones the server recommends.
 */
public class MJJTagDesinger {
	public String designerUserId;
	public String designerName;
	public String designerPhoto;
	public String branchId;
	public String branchName;
	public boolean isRecommend;
}
