package com.evnenor.phone.boss.woxingall;

/**
 * One work of the designer's list (a pageItems entry of MyModel/getMyModelingList4Designer):
 * the customer's picture and message, and the work's state. status 1 open, 2 taken, other values
 * closed; submitStatus 1 once the serial code has been got.
 */
public class DynamicPageItems {

	private int modelId;
	private int status;
	private int submitStatus;
	private String name;
	private String photo;
	private String userPhoto;
	private String message;
	private String addTime;

	public int getModelId() {
		return modelId;
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSubmitStatus() {
		return submitStatus;
	}

	public void setSubmitStatus(int submitStatus) {
		this.submitStatus = submitStatus;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
