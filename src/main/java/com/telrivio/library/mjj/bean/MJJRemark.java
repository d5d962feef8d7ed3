package com.telrivio.library.mjj.bean;

/**
 * Unlike the other remark and support beans, this is not Serializable.
 */
public class MJJRemark {
	public String remarkUserId;
	public String remarkName;
	public String remarkPhoto;
	public String remarkContent;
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
