/*
 * Holds one designer's figures as five string fields with matching getters and setters: user id,
 * name, gross sales, modeling income and product number. There is no logic or validation, so every
 * value, including the amounts, is whatever text the setters were given and may be null.
 */
package com.evnenor.phone.boss.entity;

public class ServiceAppointment1 {
	private String designerUserId;
	private String designerName;
	private String designerGrossSales;
	private String designerModelingIncome;
	private String designerProductNumber;
	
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
	public String getDesignerGrossSales() {
		return designerGrossSales;
	}
	public void setDesignerGrossSales(String designerGrossSales) {
		this.designerGrossSales = designerGrossSales;
	}
	public String getDesignerModelingIncome() {
		return designerModelingIncome;
	}
	public void setDesignerModelingIncome(String designerModelingIncome) {
		this.designerModelingIncome = designerModelingIncome;
	}
	public String getDesignerProductNumber() {
		return designerProductNumber;
	}
	public void setDesignerProductNumber(String designerProductNumber) {
		this.designerProductNumber = designerProductNumber;
	}
}
