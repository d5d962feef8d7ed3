/*
 * Holds one phone-book number with its contact id, name and optional photo, all fixed at
 * construction, plus a choose marker that can change later.
 */
package com.evnenor.phone.boss.entity;

import android.graphics.Bitmap;

/**
 * 手机通讯录中的一个号码
 */
public class Contact {

	private int id;

	private String name;

	private String mobile;

	/** 联系人头像，没有时为 null */
	private Bitmap photo;

	/** "1" 已是会员，"0" 还不是 */
	private String choose;

	/**
	 * choose is not set here and stays null until setChoose is called.
	 */
	public Contact(int id, String name, String mobile, Bitmap photo) {
		this.id = id;
		this.name = name;
		this.mobile = mobile;
		this.photo = photo;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public String getChoose() {
		return choose;
	}

	public void setChoose(String choose) {
		this.choose = choose;
	}
}
