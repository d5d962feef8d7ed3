/*
 * Holds one film's details as Strings and is Serializable, so the whole record can be passed to
 * another screen. The reader must parse the year and the length: dateProduce starts with a
 * four-digit year, and playTime is a count of seconds.
 */
package com.evnenor.phone.boss.entity;

import java.io.Serializable;

/**
 * 影片（MovieSource/findClassMovie 的 contentList）
 */
public class MovieInfo implements Serializable {
	/**
	 * An explicit version id keeps serialized copies readable when fields are added.
	 */
	private static final long serialVersionUID = 1L;
	private String contentID;
	private String name;
	/** 海报 */
	private String picFile;
	private String director;
	/** 年代，前 4 位是年份 */
	private String dateProduce;
	/** 时长（秒） */
	private String playTime;
	private String leadingRole;
	private String introduce;
	/** "0" 未添加，"1" 已添加到门店 */
	private String selectStatus;

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicFile() {
		return picFile;
	}

	public void setPicFile(String picFile) {
		this.picFile = picFile;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	/**
	 * Example: "2010-05" gives 2010 from its first four characters; a shorter value has no full
	 * year.
	 */
	public String getDateProduce() {
		return dateProduce;
	}

	public void setDateProduce(String dateProduce) {
		this.dateProduce = dateProduce;
	}

	/**
	 * Seconds as text: "5400" becomes 90 minutes once parsed.
	 */
	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getLeadingRole() {
		return leadingRole;
	}

	public void setLeadingRole(String leadingRole) {
		this.leadingRole = leadingRole;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getSelectStatus() {
		return selectStatus;
	}

	public void setSelectStatus(String selectStatus) {
		this.selectStatus = selectStatus;
	}
}
