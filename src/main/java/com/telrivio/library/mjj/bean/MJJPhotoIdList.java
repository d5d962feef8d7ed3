/*
 * Serializable record of one photo: its id, its file and the list of MJJContent entries attached
 * to it, exposed through getters and setters.
 */
package com.telrivio.library.mjj.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MJJPhotoIdList implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String photoId;
	private String picFile;
	private ArrayList<MJJContent> contentList;
	
	public String getPhotoId() {
		return photoId;
	}
	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}
	public String getPicFile() {
		return picFile;
	}
	public void setPicFile(String picFile) {
		this.picFile = picFile;
	}
	/**
	 * Returns the stored list itself, so changes made through it affect this object.
	 */
	public ArrayList<MJJContent> getContentList() {
		return contentList;
	}
	public void setContentList(ArrayList<MJJContent> contentList) {
		this.contentList = contentList;
	}
	
	@Override
	public String toString() {
		return "MJJPhotoIdList [photoId=" + photoId + ", picFile=" + picFile
				+ ", contentList=" + contentList + "]";
	}
	
}
