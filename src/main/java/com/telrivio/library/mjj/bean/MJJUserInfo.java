package com.telrivio.library.mjj.bean;

/**
 * A user found by the search screen.
 */
public class MJJUserInfo {
	public String userId;
	public String userName;
	public String photo;
}
