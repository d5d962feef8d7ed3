/*
 * Carries one picture and its edit data through the upload screens: getters and setters hold the
 * fields, equals and hashCode compare only imagePath, and writeToParcel with CREATOR moves every
 * field across a Parcel in one fixed order.
 */
package com.telrivio.library.mjj.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A picture from the media store and what the upload flow adds to it: the working copies
 * (mjjPath, mjjCompletePath, mjjThumbnailPath), the chosen filter, the tags, the edit state
 * (0 not cut, 1 cut, 2 done), the text and the friends mentioned. Parcelled between screens and
 * saved as JSON for drafts. A picture starts with no tags (an empty list).
 */
public class ImageItem implements Parcelable {
	private String imageId;
	private String imagePath;
	private boolean selected;
	private String mjjPath;
	private String mjjCompletePath;
	private String mjjThumbnailPath;
	/**
	 * Index of the chosen filter; 0 until set.
	 */
	private int filterPositon;
	/**
	 * Starts at 0, the not-cut state.
	 */
	private int editState;
	private String content;
	private ArrayList<MJJTagBean> tagList = new ArrayList<MJJTagBean>();
	/**
	 * Unlike tagList, this starts null and stays null until set.
	 */
	private ArrayList<MJJFocusOrFansInfo> friendList;

	public ImageItem() {
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getMjjPath() {
		return mjjPath;
	}

	public void setMjjPath(String mjjPath) {
		this.mjjPath = mjjPath;
	}

	public String getMjjCompletePath() {
		return mjjCompletePath;
	}

	public void setMjjCompletePath(String mjjCompletePath) {
		this.mjjCompletePath = mjjCompletePath;
	}

	public String getMjjThumbnailPath() {
		return mjjThumbnailPath;
	}

	public void setMjjThumbnailPath(String mjjThumbnailPath) {
		this.mjjThumbnailPath = mjjThumbnailPath;
	}

	public int getFilterPositon() {
		return filterPositon;
	}

	public void setFilterPositon(int filterPositon) {
		this.filterPositon = filterPositon;
	}

	public int getEditState() {
		return editState;
	}

	public void setEditState(int editState) {
		this.editState = editState;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<MJJTagBean> getTagList() {
		return tagList;
	}

	public void setTagList(ArrayList<MJJTagBean> tagList) {
		this.tagList = tagList;
	}

	public ArrayList<MJJFocusOrFansInfo> getFriendList() {
		return friendList;
	}

	public void setFriendList(ArrayList<MJJFocusOrFansInfo> friendList) {
		this.friendList = friendList;
	}

	/** The same picture file is the same item, so a selection survives being parcelled. */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// An item with a null or empty path equals only itself, even when compared with another
		// item that has an empty path.
		if (!(o instanceof ImageItem) || TextUtils.isEmpty(imagePath)) {
			return false;
		}
		return imagePath.equals(((ImageItem) o).imagePath);
	}

	@Override
	public int hashCode() {
		// Null gives 0; equal paths give equal hashes, which keeps hashed sets and maps consistent
		// with equals.
		return imagePath == null ? 0 : imagePath.hashCode();
	}

	@Override
	public int describeContents() {
		// 0: no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageId);
		dest.writeString(imagePath);
		// selected goes as 1 for true and 0 for false; the reader treats only 1 as true.
		dest.writeInt(selected ? 1 : 0);
		dest.writeString(mjjPath);
		dest.writeString(mjjCompletePath);
		dest.writeString(mjjThumbnailPath);
		dest.writeInt(filterPositon);
		dest.writeInt(editState);
		dest.writeString(content);
		// A null list is written as a null marker and read back as null, so friendList stays null
		// across the parcel.
		dest.writeTypedList(tagList);
		dest.writeTypedList(friendList);
	}

	public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
		public ImageItem createFromParcel(Parcel in) {
			// Fields are read in exactly the order writeToParcel wrote them; adding, removing or
			// reordering a field on one side only shifts every later value.
			ImageItem item = new ImageItem();
			item.imageId = in.readString();
			item.imagePath = in.readString();
			item.selected = in.readInt() == 1;
			item.mjjPath = in.readString();
			item.mjjCompletePath = in.readString();
			item.mjjThumbnailPath = in.readString();
			item.filterPositon = in.readInt();
			item.editState = in.readInt();
			item.content = in.readString();
			// Each list comes back as a new ArrayList built by the element type's CREATOR.
			item.tagList = in.createTypedArrayList(MJJTagBean.CREATOR);
			item.friendList = in.createTypedArrayList(MJJFocusOrFansInfo.CREATOR);
			return item;
		}

		public ImageItem[] newArray(int size) {
			return new ImageItem[size];
		}
	};
}
