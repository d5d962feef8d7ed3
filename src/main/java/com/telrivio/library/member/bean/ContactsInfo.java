package com.telrivio.library.member.bean;

import android.graphics.Bitmap;

/**
 * One phone number of a contact on the phone, as the phone import lists it.
 */
public class ContactsInfo {

	private String name;
	private String num;			// 电话号码
	private Bitmap photo;		// 联系人头像, null when the contact has none
	private String isChoose;	// "1" already a member, "0" not yet

	public ContactsInfo(String name, String num, Bitmap photo) {
		this.name = name;
		this.num = num;
		this.photo = photo;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public String getIsChoose() {
		return isChoose;
	}

	public void setIsChoose(String isChoose) {
		this.isChoose = isChoose;
	}
}
