/*
 * Plain serializable record of one part of a detail page; only the fields that part needs are
 * expected to be set.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;

/**
 * 图文详情的一段：图片（带宽高）或文字
 */
public class TuWenBean implements Serializable {
	private String image;
	/**
	 * Width and height are text and must be parsed to work out an aspect ratio, for example "750"
	 * and "500" give 1.5.
	 */
	private String width;
	private String height;
	private String text;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
