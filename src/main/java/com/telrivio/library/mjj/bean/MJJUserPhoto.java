package com.telrivio.library.mjj.bean;

/**
 * One photo set on a user's page: info is the set's infoId, picCount how many pictures it holds,
 * picFile its first picture.
 */
public class MJJUserPhoto {
	public String info;
	public String picCount;
	public String picFile;
}
