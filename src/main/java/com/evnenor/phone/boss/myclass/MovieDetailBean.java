/*
 * Plain data holder for a movie detail response: a numeric status and a nested record of string
 * fields, with no logic.
 */
package com.evnenor.phone.boss.myclass;

public class MovieDetailBean {
public int status;
public MovieDetailsData data;
public class MovieDetailsData{
	public String clearFile;
	public String introduce;
	public String leadingrole;
	public String name;
	public String picFile;
	public String playTime;
	public String smoothFile;
	public String startTime;
}
}
