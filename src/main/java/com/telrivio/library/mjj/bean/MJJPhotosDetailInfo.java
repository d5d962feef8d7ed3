/*
 * Serializable public-field record of a posted photo entry. It holds author fields, the main
 * photo, a per-photo list, counts and status flags kept as strings, plus support and remark lists.
 */
package com.telrivio.library.mjj.bean;

import java.io.Serializable;
import java.util.List;

public class MJJPhotosDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
    public String infoId;
    
    public String createOperator;
    public String role;
    public String createOperateName;
    public String gender;
    public String photo;
    public String authenticationLevel;
    public String authenticationName;
    public String authenticationStatus;
    public String photoId;
    public String picFile;
    public String photoMessage;
    /**
     * Each entry carries its own photo id, file and content list.
     */
    public List<MJJPhotoIdList> photoIdList;
	public String createDateTime;
    public String groupBCode;
    public String totalLike;
    public String totalReview;
    public String supportStatus;
    public String followStatus;
	public List<MJJSupport> supportList;
	public List<MJJRemark> remarkList;
	public String photoIdCount;
}
