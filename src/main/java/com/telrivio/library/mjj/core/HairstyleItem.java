/*
 * Data holder for one hairstyle: an id, a thumbnail, paths to the original, mask and JSON files,
 * nullable color and map ids, and extra display strings. Parceling writes and reads only styleId,
 * thumb and moreDisplay, in that order. An item rebuilt from a Parcel therefore has null paths and
 * null ids.
 */
package com.telrivio.library.mjj.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HairstyleItem implements Parcelable {
	private long styleId;
	private String thumb;
	private String maskPath;
	private String origPath;
	private String jsonPath;
	/**
	 * Boxed Integer, so it stays null when the item comes from the no-argument or Parcel
	 * constructor.
	 */
	private Integer colorId;
	private Integer mapId;
	private ArrayList<String> moreDisplay;
	public HairstyleItem(){
		
	}
	/**
	 * The boxed Long is unboxed into styleId, so a null id throws NullPointerException; thumb and
	 * moreDisplay stay null here.
	 */
	public HairstyleItem(Long styleId, 
						String origPath,
						String maskPath, 
						String jsonPath, 
						Integer colorId, 
						Integer mapId) {
		this.styleId = styleId;
		this.maskPath = maskPath;
		this.origPath = origPath;
		this.jsonPath = jsonPath;
		this.colorId = colorId;
		this.mapId = mapId;
	}
	
	public long getStyleId() {
		return styleId;
	}

	public void setStyleId(long styleId) {
		this.styleId = styleId;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getMaskPath() {
		return maskPath;
	}

	public void setMaskPath(String maskPath) {
		this.maskPath = maskPath;
	}

	public String getOrigPath() {
		return origPath;
	}

	public void setOrigPath(String origPath) {
		this.origPath = origPath;
	}

	public String getJsonPath() {
		return jsonPath;
	}

	public void setJsonPath(String jsonPath) {
		this.jsonPath = jsonPath;
	}

	public Integer getColorId() {
		return colorId;
	}

	public void setColorId(Integer colorId) {
		this.colorId = colorId;
	}

	public Integer getMapId() {
		return mapId;
	}

	public void setMapId(Integer mapId) {
		this.mapId = mapId;
	}
	
	public List<String> getMoreDisplay() {
		return moreDisplay;
	}
	
	public void setMoreDisplay(ArrayList<String> moreDisplay) {
		this.moreDisplay = moreDisplay;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		if(parcel != null){
			parcel.writeLong(styleId);
			parcel.writeString(thumb);
			// Must stay in step with the Parcel constructor below, which reads the same three
			// values in the same order.
			parcel.writeList(moreDisplay);
		}
	}

	public HairstyleItem(Parcel parcel){
		if(parcel != null){
			styleId = parcel.readLong();
			thumb = parcel.readString();
			moreDisplay = parcel.readArrayList(String.class.getClassLoader());
		}
	}
	
	/**
	 * Parcelable unmarshalling finds this CREATOR and uses it to build items through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<HairstyleItem> CREATOR = new Parcelable.Creator<HairstyleItem>() {
		@Override
		public HairstyleItem createFromParcel(Parcel source) {
			return new HairstyleItem(source);
		}

		@Override
		public HairstyleItem[] newArray(int size) {
			return new HairstyleItem[size];
		}
	};

	@Override
	public String toString() {
		return "HairstyleItem [styleId=" + styleId + ", thumb=" + thumb
				+ ", maskPath=" + maskPath + ", origPath=" + origPath
				+ ", jsonPath=" + jsonPath + ", colorId=" + colorId
				+ ", mapId=" + mapId + ", moreDisplay=" + moreDisplay + "]";
	}
	
}
