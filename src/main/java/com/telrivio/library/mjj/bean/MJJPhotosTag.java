/*
 * Serializable photo entry with private fields behind plain getters and setters. It holds author
 * and authentication fields, the photo id and file, its content list, count and status strings,
 * and a local upload flag. Counts such as totalLike and totalReview are held as strings, so they
 * must be parsed before any arithmetic.
 */
package com.telrivio.library.mjj.bean;

import java.io.Serializable;
import java.util.List;

public class MJJPhotosTag implements Serializable {
	private static final long serialVersionUID = 1L;    
    private String infoId;
    private String createOperator;
    private String role;
    private String createOperateName;
    private String gender;
    private String photo;
    private String authenticationLevel;
    private String authenticationName;
    private String authenticationStatus;
    
    private String photoId;
    private String picFile;
    /**
     * Declared as a List; Java serialization of this object only succeeds if the list instance
     * assigned here is itself serializable, as ArrayList is.
     */
    private List<MJJContent> contentList;
	private String createDateTime;
    private String groupBCode;
    private String totalLike;
    private String totalReview;
    private String supportStatus;
    private String followStatus;
	
	/**
	 * Primitive flag, so it defaults to false rather than null like the other fields. It is not
	 * transient, so it is serialized with the rest.
	 */
	private boolean isUploading;
	
	public String getCreateDateTime() {
		return createDateTime;
	}
	public void setCreateDateTime(String createDateTime) {
		this.createDateTime = createDateTime;
	}
	public String getAuthenticationLevel() {
		return authenticationLevel;
	}
	public void setAuthenticationLevel(String authenticationLevel) {
		this.authenticationLevel = authenticationLevel;
	}
	public String getCreateOperator() {
		return createOperator;
	}
	public void setCreateOperator(String createOperator) {
		this.createOperator = createOperator;
	}
	public String getTotalLike() {
		return totalLike;
	}
	public void setTotalLike(String totalLike) {
		this.totalLike = totalLike;
	}
	public String getInfoId() {
		return infoId;
	}
	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getAuthenticationStatus() {
		return authenticationStatus;
	}
	public void setAuthenticationStatus(String authenticationStatus) {
		this.authenticationStatus = authenticationStatus;
	}
	public String getTotalReview() {
		return totalReview;
	}
	public void setTotalReview(String totalReview) {
		this.totalReview = totalReview;
	}
	public String getAuthenticationName() {
		return authenticationName;
	}
	public void setAuthenticationName(String authenticationName) {
		this.authenticationName = authenticationName;
	}
	/**
	 * Returns the held list rather than a copy, so edits made through it change this object.
	 */
	public List<MJJContent> getContentList() {
		return contentList;
	}
	/**
	 * Stores the given list by reference.
	 */
	public void setContentList(List<MJJContent> contentList) {
		this.contentList = contentList;
	}
	public String getPhotoId() {
		return photoId;
	}
	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}
	public String getCreateOperateName() {
		return createOperateName;
	}
	public void setCreateOperateName(String createOperateName) {
		this.createOperateName = createOperateName;
	}
	public String getPicFile() {
		return picFile;
	}
	public void setPicFile(String picFile) {
		this.picFile = picFile;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getGroupBCode() {
		return groupBCode;
	}
	public void setGroupBCode(String groupBCode) {
		this.groupBCode = groupBCode;
	}
	public String getSupportStatus() {
		return supportStatus;
	}
	public void setSupportStatus(String supportStatus) {
		this.supportStatus = supportStatus;
	}
	public String getFollowStatus() {
		return followStatus;
	}
	public void setFollowStatus(String followStatus) {
		this.followStatus = followStatus;
	}
	/**
	 * Reads the flag written by setUploading; it stays false until set.
	 */
	public boolean isUploading() {
		return isUploading;
	}
	public void setUploading(boolean isUploading) {
		this.isUploading = isUploading;
	}	
}
