/*
 * Serializable public-field record of one remark, with author, text, image, read state and time
 * strings; toString prints all eight fields.
 */
package com.telrivio.library.mjj.bean;

import java.io.Serializable;

public class MJJRemark implements Serializable {
	private static final long serialVersionUID = 1L;
	public String remarkUserId;
	public String remarkName;
	public String remarkPhoto;
	public String remarkContent;
	/**
	 * Separate from remarkContent; neither field is derived from the other.
	 */
	public String content;
	public String browseStatus;
	public String remarkImages;
	public String remarkTime;

	@Override
	public String toString() {
		return "MJJRemark [remarkUserId=" + remarkUserId + ", remarkName="
				+ remarkName + ", remarkPhoto=" + remarkPhoto
				+ ", remarkContent=" + remarkContent + ", content=" + content
				+ ", browseStatus=" + browseStatus + ", remarkImages="
				+ remarkImages + ", remarkTime=" + remarkTime + "]";
	}
}
