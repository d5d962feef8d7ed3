package com.evnenor.phone.boss.woxingall;

/**
 * One cell of the upload grid: a picture's path with flag 1, or the add button with flag 0.
 */
public class DesignerUploadBean {

	private String path;
	private int flag;

	public DesignerUploadBean(String path, int flag) {
		this.path = path;
		this.flag = flag;
	}

	public String getPath() {
		return path;
	}

	public int getFlag() {
		return flag;
	}
}
