/*
 * Serializable public-field record combining label, branch and designer figures, mostly held as
 * strings, with a list of photo entries.
 */
package com.telrivio.library.mjj.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MJJPhotosTagDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	public String labelFansCount;
	public String labelUseCount;
	public String labelFollowStatus;
    public String branchName;
    public String mainPhoto;
    public String memo;
	public String fansCount;
	public String branchUseCount;
    public String followStatus;
    public String designerUserId;
    public String designerPhoto;
	public String designerMemo;
    public String designerFollowStatus;
	public String designerFansCount;
	public String designerUseCount;
    public String designerBranchId;
    public String designerBranchName;
	public String designerCity;
	public String operationStatus;
	/**
	 * Photo entries as MJJPhotosTag objects; since that class defines no toString, each entry
	 * prints as the default Object text in this class's toString.
	 */
	public ArrayList<MJJPhotosTag> infoList;

	/**
	 * Lists every field except operationStatus.
	 */
	@Override
	public String toString() {
		return "MJJPhotosTagDetail [labelFansCount=" + labelFansCount
				+ ", labelUseCount=" + labelUseCount + ", labelFollowStatus="
				+ labelFollowStatus + ", branchName=" + branchName
				+ ", mainPhoto=" + mainPhoto + ", memo=" + memo
				+ ", fansCount=" + fansCount + ", branchUseCount="
				+ branchUseCount + ", followStatus=" + followStatus
				+ ", designerUserId=" + designerUserId + ", designerPhoto="
				+ designerPhoto + ", designerMemo=" + designerMemo
				+ ", designerFollowStatus=" + designerFollowStatus
				+ ", designerFansCount=" + designerFansCount
				+ ", designerUseCount=" + designerUseCount
				+ ", designerBranchId=" + designerBranchId
				+ ", designerBranchName=" + designerBranchName
				+ ", designerCity=" + designerCity + ", infoList=" + infoList
				+ "]";
	}
	
}
