package com.telrivio.library.mjj.bean;

/**
 * A recommended designer as PhotoInfo/findLabelDesignerList lists it under recommendationList.
 */
public class MJJTagDesingerRecommend {
	public String recommendationDesignerUserId;
	public String recommendationName;
	public String recommendationPhoto;
	public String recommendationBranchId;
	public String recommendationBranchName;
}
