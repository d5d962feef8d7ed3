/*
 * Plain bean pairing a picture's path with an optional temporary path; both start null and are
 * only stored, never checked.
 */
package com.evnenor.phone.boss.entity;

/**
 * 待上传或已上传的图片：网络地址或本地路径；tempPath 为压缩后待上传的文件
 */
public class UploadPicture {

	private String path;

	private String tempPath;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTempPath() {
		return tempPath;
	}

	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}
}
