/*
 * Plain data holder for one designer entry, with a getter and setter for each field plus a full
 * constructor and an empty one. Instances arrive inside DynamicDetailsBean.designList when the
 * details reply is parsed. DynamicDetailsActivity reads the three work photos, the introduction
 * text and the branch id from them when a list item is tapped.
 */
package com.evnenor.phone.boss.woxingall;

public class DynamicDesigners {

	/**
	 * Passed as the "branchId" extra when this entry's branch is tapped, which opens the store
	 * detail screen.
	 */
	private String branchId;// 分店id
	private String branchName;// 分店名称
	private String city;// 城市
	private String designerAddTime;// 设计师添加时间
	/**
	 * Like the other int fields, this stays 0 when the object is built with the no-arg constructor
	 * and never set.
	 */
	private int designerAuthenticationLevel;// 设计师认证等级
	private int designerAuthenticationStatus;// 设计师认证状态
	private int designerGender;// 设计师性别
	/**
	 * Read by resetPic as the text shown with the compared photos; a null or empty value is turned
	 * into "" there.
	 */
	private String designerMassage;// 设计师简介
	/**
	 * Photos 1 to 3 are copied into the picture list in this order and empty ones are skipped, so
	 * a photo's index there shifts when an earlier photo is empty.
	 */
	private String designerModelingPhoto1;// 设计师作品1
	private String designerModelingPhoto2;// 设计师作品2
	private String designerModelingPhoto3;// 设计师作品3
	private String designerName;// 设计师名字
	private String designerPhoto;// 设计师头像
	private int designerRefusal;// 设计师状态
	private String designerUserId;// 设计师id
	/**
	 * Stays 0.0 unless it is set through the constructor or the setter.
	 */
	private double latitude;// 纬度
	private double longitude;// 经度

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDesignerAddTime() {
		return designerAddTime;
	}

	public void setDesignerAddTime(String designerAddTime) {
		this.designerAddTime = designerAddTime;
	}

	public int getDesignerAuthenticationLevel() {
		return designerAuthenticationLevel;
	}

	public void setDesignerAuthenticationLevel(int designerAuthenticationLevel) {
		this.designerAuthenticationLevel = designerAuthenticationLevel;
	}

	public int getDesignerAuthenticationStatus() {
		return designerAuthenticationStatus;
	}

	public void setDesignerAuthenticationStatus(int designerAuthenticationStatus) {
		this.designerAuthenticationStatus = designerAuthenticationStatus;
	}

	public int getDesignerGender() {
		return designerGender;
	}

	public void setDesignerGender(int designerGender) {
		this.designerGender = designerGender;
	}

	public String getDesignerMassage() {
		return designerMassage;
	}

	public void setDesignerMassage(String designerMassage) {
		this.designerMassage = designerMassage;
	}

	public String getDesignerModelingPhoto1() {
		return designerModelingPhoto1;
	}

	public void setDesignerModelingPhoto1(String designerModelingPhoto1) {
		this.designerModelingPhoto1 = designerModelingPhoto1;
	}

	public String getDesignerModelingPhoto2() {
		return designerModelingPhoto2;
	}

	public void setDesignerModelingPhoto2(String designerModelingPhoto2) {
		this.designerModelingPhoto2 = designerModelingPhoto2;
	}

	public String getDesignerModelingPhoto3() {
		return designerModelingPhoto3;
	}

	public void setDesignerModelingPhoto3(String designerModelingPhoto3) {
		this.designerModelingPhoto3 = designerModelingPhoto3;
	}

	public String getDesignerName() {
		return designerName;
	}

	public void setDesignerName(String designerName) {
		this.designerName = designerName;
	}

	public String getDesignerPhoto() {
		return designerPhoto;
	}

	public void setDesignerPhoto(String designerPhoto) {
		this.designerPhoto = designerPhoto;
	}

	public int getDesignerRefusal() {
		return designerRefusal;
	}

	public void setDesignerRefusal(int designerRefusal) {
		this.designerRefusal = designerRefusal;
	}

	public String getDesignerUserId() {
		return designerUserId;
	}

	public void setDesignerUserId(String designerUserId) {
		this.designerUserId = designerUserId;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Arguments are positional and several share a type, so swapping designerAuthenticationLevel
	 * and designerAuthenticationStatus still compiles but stores each value in the other field;
	 * keep every call in step with this order.
	 */
	public DynamicDesigners(String branchId, String branchName, String city,
			String designerAddTime, int designerAuthenticationLevel,
			int designerAuthenticationStatus, int designerGender,
			String designerMassage, String designerModelingPhoto1,
			String designerModelingPhoto2, String designerModelingPhoto3,
			String designerName, String designerPhoto, int designerRefusal,
			String designerUserId, double latitude, double longitude) {
		this.branchId = branchId;
		this.branchName = branchName;
		this.city = city;
		this.designerAddTime = designerAddTime;
		this.designerAuthenticationLevel = designerAuthenticationLevel;
		this.designerAuthenticationStatus = designerAuthenticationStatus;
		this.designerGender = designerGender;
		this.designerMassage = designerMassage;
		this.designerModelingPhoto1 = designerModelingPhoto1;
		this.designerModelingPhoto2 = designerModelingPhoto2;
		this.designerModelingPhoto3 = designerModelingPhoto3;
		this.designerName = designerName;
		this.designerPhoto = designerPhoto;
		this.designerRefusal = designerRefusal;
		this.designerUserId = designerUserId;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Leaves every String null and every number 0; the fields are then filled through the setters.
	 */
	public DynamicDesigners() {
		super();
	}
}
