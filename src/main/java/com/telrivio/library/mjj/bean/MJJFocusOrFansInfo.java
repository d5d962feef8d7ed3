/*
 * Parcelable follow or fan record made of nine strings, passed between Android components through
 * a Parcel. writeToParcel and the Parcel constructor handle the fields in the same fixed order, so
 * both must change together. Identity for equals and hashCode comes from fansId when it is
 * non-empty, otherwise from beConcernedId.
 */
package com.telrivio.library.mjj.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MJJFocusOrFansInfo implements Parcelable {
	
    /**
     * Lets Android's Parcelable machinery rebuild single instances through the Parcel constructor
     * and allocate arrays of them.
     */
    public static final Creator<MJJFocusOrFansInfo> CREATOR = new Creator<MJJFocusOrFansInfo>(){
   	    public MJJFocusOrFansInfo createFromParcel(Parcel source) {
   		return new MJJFocusOrFansInfo(source);
   	    }
	 
   	    public MJJFocusOrFansInfo[] newArray(int size) {
   		return new MJJFocusOrFansInfo[size];
   	    }
    };
    
    @Override
    public boolean equals(Object o) {
		// Two records with the same non-empty fansId are equal whatever their other fields hold;
		// when both ids are empty the result is false, even when comparing an object with itself.
		if(!TextUtils.isEmpty(this.fansId)){
			return this.fansId.equals(((MJJFocusOrFansInfo)o).fansId);
		}else if(!TextUtils.isEmpty(this.beConcernedId)){
			return this.beConcernedId.equals(((MJJFocusOrFansInfo)o).beConcernedId);
		}else{
			return false;
		}
    }

    @Override
    public int hashCode() {
		// Hashes the same key that equals compares, so equal records share a hash; with both ids
		// empty it falls back to the identity hash.
		if(!TextUtils.isEmpty(this.fansId)){
			return this.fansId.hashCode();
		}else if(!TextUtils.isEmpty(this.beConcernedId)){
			return this.beConcernedId.hashCode();
		}else{
			return super.hashCode();
		}
    }
    
	public String fansId;
    public String fansName;
    public String beConcernedId;
    public String photo;
    public String concernedState;
    public String addTime;
    public String cancellationTime;
    public String beConcernedName;
    public String secondConcernedState;
    
    /**
     * Reads the nine strings in the order writeToParcel wrote them; reading out of order would
     * shift every later field.
     */
    public MJJFocusOrFansInfo(Parcel in) {
		fansId = in.readString();
		fansName = in.readString();
		beConcernedId = in.readString();
		photo = in.readString();
		concernedState = in.readString();
		addTime = in.readString();
		cancellationTime = in.readString();
		beConcernedName = in.readString();
		secondConcernedState = in.readString();	
	}
    
    public MJJFocusOrFansInfo() {
    }
	
	@Override
        public void writeToParcel(Parcel dest, int flags) {
		// A null Parcel writes nothing.
		if(dest!=null){
			dest.writeString(fansId);
			dest.writeString(fansName);
			dest.writeString(beConcernedId);
			dest.writeString(photo);
			dest.writeString(concernedState);
			dest.writeString(addTime);
			dest.writeString(cancellationTime);
			dest.writeString(beConcernedName);
			dest.writeString(secondConcernedState);
		}
        }
    
	@Override
        public int describeContents() {
	    return 0;
        }

	@Override
	public String toString() {
		return "MJJFocusOrFansInfo [fansId=" + fansId + ", fansName="
				+ fansName + ", beConcernedId=" + beConcernedId + ", photo="
				+ photo + ", concernedState=" + concernedState + ", addTime="
				+ addTime + ", cancellationTime=" + cancellationTime
				+ ", beConcernedName=" + beConcernedName
				+ ", secondConcernedState=" + secondConcernedState + "]";
	}
    
}
