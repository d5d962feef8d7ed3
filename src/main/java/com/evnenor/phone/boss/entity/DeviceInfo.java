/*
 * Keeps the screen density, width, height and cache directory as set through its setters; the
 * numbers stay 0 and the path stays null until then.
 */
package com.evnenor.phone.boss.entity;

/**
 * 设备信息（InitAppData 填写）
 */
public class DeviceInfo {

	private float density;

	private int screenWidth;

	private int screenHeight;

	/** 缓存目录，以分隔符结尾 */
	private String cachePath;

	public void setDensity(float density) {
		this.density = density;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public String getCachePath() {
		return cachePath;
	}

	/**
	 * The path is expected to end with a separator, so that a file name can be appended directly.
	 */
	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}
}
