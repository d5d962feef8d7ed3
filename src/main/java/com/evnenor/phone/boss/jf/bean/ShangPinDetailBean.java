/*
 * Carries one chosen product as a Serializable value object: id, picture, name, colour text and
 * id, length id, price, quantity, seller and stock. It is either built in full through the
 * ten-argument constructor or created empty and filled through setters, and every getter returns
 * the field as stored.
 */
package com.evnenor.phone.boss.jf.bean;

import java.io.Serializable;

public class ShangPinDetailBean implements Serializable {
	private String spID;
	private String spPic;
	private String spName;
	private String spColor;
	private int spColorID;
	private int spLengthID;

	/**
	 * Price is kept as text, so callers must parse it before any arithmetic.
	 */
	private String spPrice;
	private int spNumber;

	private String toSailer;

	private int type;// 0 是Product 1是ProductInfo
	private long spStoryage;

	public long getSpStoryage() {
		return spStoryage;
	}

	public String getSpID() {
		return spID;
	}

	public void setSpID(String spID) {
		this.spID = spID;
	}

	public int getSpColorID() {
		return spColorID;
	}

	public void setSpColorID(int spColorID) {
		this.spColorID = spColorID;
	}

	public int getSpLengthID() {
		return spLengthID;
	}

	public void setSpLengthID(int spLengthID) {
		this.spLengthID = spLengthID;
	}

	public void setSpStoryage(long spStoryage) {
		this.spStoryage = spStoryage;
	}

	public String getSpPic() {
		return spPic;
	}

	public void setSpPic(String spPic) {
		this.spPic = spPic;
	}

	public String getSpName() {
		return spName;
	}

	public void setSpName(String spName) {
		this.spName = spName;
	}

	public String getSpColor() {
		return spColor;
	}

	public void setSpColor(String spColor) {
		this.spColor = spColor;
	}

	public String getSpPrice() {
		return spPrice;
	}

	public void setSpPrice(String spPrice) {
		this.spPrice = spPrice;
	}

	public int getSpNumber() {
		return spNumber;
	}

	public void setSpNumber(int spNumber) {
		this.spNumber = spNumber;
	}

	public String getToSailer() {
		return toSailer;
	}

	public void setToSailer(String toSailer) {
		this.toSailer = toSailer;
	}

	/**
	 * Copies each argument straight into its field with no checks, so null strings and negative
	 * amounts are stored as given.
	 */
	public ShangPinDetailBean(String sPID, String sPPic, String sPName,
			String sPColor, int sPColorID, int sPLengthID, String sPPrice,
			int sPNumber, String sailer, long spStoryage) {
		super();
		spID = sPID;
		spPic = sPPic;
		spName = sPName;
		spColor = sPColor;
		this.spColorID = sPColorID;
		this.spLengthID = sPLengthID;
		spPrice = sPPrice;
		spNumber = sPNumber;
		toSailer = sailer;
		this.spStoryage = spStoryage;
	}

	/**
	 * Leaves every field at its default (null strings, zero numbers) until setters fill it.
	 */
	public ShangPinDetailBean() {
		super();
	}
}
