package com.telrivio.library.mclass.bean;

public class NewEvaluteItem {

	public String addTime;
	public String commentSection;
	public String userName;
	public String photo;
	public String userId;

	public NewEvaluteItem() {
		super();
	}

	/**
	 * Builds a review without userId, which stays null until it is set.
	 */
	public NewEvaluteItem(String addTime, String commentSection, String userName, String photo) {
		super();
		this.addTime = addTime;
		this.commentSection = commentSection;
		this.userName = userName;
		this.photo = photo;
	}

	
}
