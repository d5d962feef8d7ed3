/*
 * Plain bean for one day's availability: an int state, the date text to display and the start of
 * that day as a formatted string.
 */
package com.evnenor.phone.boss.entity;

/**
 * 某一天的在岗状态
 */
public class WorkTime {
	/** 0 有空，1 无空 */
	private int state;
	/** 显示的日期文字 */
	private String time;
	/** 当天 0 点，"yyyy-MM-dd 00:00:00" */
	private String newTime;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNewTime() {
		return newTime;
	}

	public void setNewTime(String newTime) {
		this.newTime = newTime;
	}
}
