/*
 * Movie detail record with private string fields exposed through getter and setter pairs. It holds
 * no logic and performs no checks, so each value stays null until it is set.
 */
package com.evnenor.phone.boss.myclass;

public class MovieDetailsData {
private String clearFile;
private String introduce;
private String leadingrole;
private String name;
private String picFile;
private String playTime;
private String smoothFile;
private String startTime;
/**
 * Unlike the nested record in MovieDetailBean, this class also carries a price, kept as a string
 * like every other field.
 */
private String price;
public String getPrice() {
	return price;
}
public void setPrice(String price) {
	this.price = price;
}
public String getClearFile() {
	return clearFile;
}
public void setClearFile(String clearFile) {
	this.clearFile = clearFile;
}
public String getLeadingrole() {
	return leadingrole;
}
public void setLeadingrole(String leadingrole) {
	this.leadingrole = leadingrole;
}
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public String getPicFile() {
	return picFile;
}
public void setPicFile(String picFile) {
	this.picFile = picFile;
}
public String getPlayTime() {
	return playTime;
}
public void setPlayTime(String playTime) {
	this.playTime = playTime;
}
public String getSmoothFile() {
	return smoothFile;
}
public void setSmoothFile(String smoothFile) {
	this.smoothFile = smoothFile;
}
public String getStartTime() {
	return startTime;
}
public void setStartTime(String startTime) {
	this.startTime = startTime;
}
public String getIntroduce() {
	return introduce;
}
public void setIntroduce(String introduce) {
	this.introduce = introduce;
}

}
