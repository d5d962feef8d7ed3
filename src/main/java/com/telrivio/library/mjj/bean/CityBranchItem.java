/*
 * Plain public-field record of one branch, with numeric coordinates and distance and no behaviour.
 */
package com.telrivio.library.mjj.bean;

public class CityBranchItem {
	public String branchId;
	public String name;
	public String mainPhoto;
	public String address;
	public double latitude;
	public double longitude;
	public double distance;
	public float avgComRemark;
	public int concernedStatus;
}
