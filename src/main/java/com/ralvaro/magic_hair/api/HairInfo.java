/*
 * Carries one hairstyle's id, name and the download addresses of its thumbnail and mirror images
 * as a serializable value passed between server and client; fields start as null or zero until
 * their setters fill them.
 */
package com.ralvaro.magic_hair.api;

import java.io.Serializable;

/**
 * 用于服务器端与本地端发送的发型信息
 * 
 */
public class HairInfo implements Serializable {
	/**
	 * Fixed version so serialized instances stay readable on both sides while the fields keep the
	 * same shape.
	 */
	private static final long serialVersionUID = 1L;
	private long hairId;
	private String hairName;
	private String thumbnailAddress;// 缩略图下载地址
	private String mirrorAddress;// 镜像图下载地址

	public long getHairId() {
		return hairId;
	}

	/**
	 * Takes an int, which is widened into the long field, so ids set here cannot exceed the int
	 * range.
	 */
	public void setHairId(int hairId) {
		this.hairId = hairId;
	}

	public String getHairName() {
		return hairName;
	}

	public void setHairName(String hairName) {
		this.hairName = hairName;
	}

	public String getThumbnailAddress() {
		return thumbnailAddress;
	}

	public void setThumbnailAddress(String thumbnailAddress) {
		this.thumbnailAddress = thumbnailAddress;
	}

	public String getMirrorAddress() {
		return mirrorAddress;
	}

	public void setMirrorAddress(String mirrorAddress) {
		this.mirrorAddress = mirrorAddress;
	}

	@Override
	public String toString() {
		return "HairInfo [hairName=" + hairName + ", thumbnailAddress="
				+ thumbnailAddress + ", mirrorAddress=" + mirrorAddress + "]";
	}

}
