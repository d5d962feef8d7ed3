/*
 * Holds one tag's kind, position, text and linked id with plain accessors, and moves those five
 * fields through a Parcel so tags can travel inside the tagList of ImageItem.
 */
package com.telrivio.library.mjj.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag placed on a picture: its kind (1 text, 2 store, 4 designer), its position as a share of
 * the screen width, its text, and the store or designer id it points at.
 */
public class MJJTagBean implements Parcelable {
	private int tagId;
	/**
	 * Stored as a string and parcelled as one, so the value crosses a Parcel unchanged.
	 */
	private String tagX;
	private String tagY;
	private String tagText;
	private String tagStoreId;

	public MJJTagBean() {
	}

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public String getTagX() {
		return tagX;
	}

	public void setTagX(String tagX) {
		this.tagX = tagX;
	}

	public String getTagY() {
		return tagY;
	}

	public void setTagY(String tagY) {
		this.tagY = tagY;
	}

	public String getTagText() {
		return tagText;
	}

	public void setTagText(String tagText) {
		this.tagText = tagText;
	}

	public String getTagStoreId() {
		return tagStoreId;
	}

	public void setTagStoreId(String tagStoreId) {
		this.tagStoreId = tagStoreId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in createFromParcel, field by field.
		dest.writeInt(tagId);
		dest.writeString(tagX);
		dest.writeString(tagY);
		dest.writeString(tagText);
		dest.writeString(tagStoreId);
	}

	public static final Creator<MJJTagBean> CREATOR = new Creator<MJJTagBean>() {
		public MJJTagBean createFromParcel(Parcel in) {
			// Built through the no-arg constructor and filled directly, with the same five reads
			// in the same order.
			MJJTagBean bean = new MJJTagBean();
			bean.tagId = in.readInt();
			bean.tagX = in.readString();
			bean.tagY = in.readString();
			bean.tagText = in.readString();
			bean.tagStoreId = in.readString();
			return bean;
		}

		public MJJTagBean[] newArray(int size) {
			return new MJJTagBean[size];
		}
	};
}
