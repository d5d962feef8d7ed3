package com.evnenor.phone.boss.entity;

/**
 * 待上传或已上传的图片：网络地址或本地路径
 */
public class UploadPicture {

	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
