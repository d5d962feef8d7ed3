/*
 * Holds one order row as seven string fields with getters and setters: order id, designer id and
 * name, monetary amount, total modeling cost, and product type id and name. No field is checked or
 * derived, so each stays null until set and the amounts are plain text.
 */
package com.evnenor.phone.boss.entity;

public class ServiceAppointment2 {
	private String wigsOrderId;
	private String designerUserId;
	private String designerName;
	/**
	 * Stored as text like the cost below, so callers must parse it before doing any sums.
	 */
	private String monetary;
	private String totalModelingCost;
	private String productTypeId;
	private String productTypeName;
	
	public String getWigsOrderId() {
		return wigsOrderId;
	}
	public void setWigsOrderId(String wigsOrderId) {
		this.wigsOrderId = wigsOrderId;
	}
	public String getDesignerUserId() {
		return designerUserId;
	}
	public void setDesignerUserId(String designerUserId) {
		this.designerUserId = designerUserId;
	}
	public String getDesignerName() {
		return designerName;
	}
	public void setDesignerName(String designerName) {
		this.designerName = designerName;
	}
	public String getMonetary() {
		return monetary;
	}
	public void setMonetary(String monetary) {
		this.monetary = monetary;
	}
	public String getTotalModelingCost() {
		return totalModelingCost;
	}
	public void setTotalModelingCost(String totalModelingCost) {
		this.totalModelingCost = totalModelingCost;
	}
	public String getProductTypeId() {
		return productTypeId;
	}
	public void setProductTypeId(String productTypeId) {
		this.productTypeId = productTypeId;
	}
	public String getProductTypeName() {
		return productTypeName;
	}
	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}
}
