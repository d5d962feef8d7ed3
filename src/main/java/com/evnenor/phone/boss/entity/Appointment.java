/*
 * Holds one appointment record as eight string fields with plain getters and setters and no
 * checks, so any field may be null and money stays text rather than a number. Statistics2Adapter
 * reads its id, service item, designer name and money to fill a list row; the other fields are
 * only stored here.
 */
package com.evnenor.phone.boss.entity;

public class Appointment {
	private String appointmentId;
	private String designerUserId;
	private String consumers;
	private String serviceItem;
	/**
	 * Kept as text and passed straight to a TextView by the adapter, with no parsing or
	 * formatting.
	 */
	private String money;
	private String designerName;
	private String customers;
	private String services;
	
	public String getAppointmentId() {
		return appointmentId;
	}

	public void setAppointmentId(String appointmentId) {
		this.appointmentId = appointmentId;
	}

	public String getDesignerUserId() {
		return designerUserId;
	}

	public void setDesignerUserId(String designerUserId) {
		this.designerUserId = designerUserId;
	}

	public String getConsumers() {
		return consumers;
	}

	public void setConsumers(String consumers) {
		this.consumers = consumers;
	}

	public String getServiceItem() {
		return serviceItem;
	}

	public void setServiceItem(String serviceItem) {
		this.serviceItem = serviceItem;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getDesignerName() {
		return designerName;
	}

	public void setDesignerName(String designerName) {
		this.designerName = designerName;
	}
	
	public String getCustomers() {
		return customers;
	}

	public void setCustomers(String customers) {
		this.customers = customers;
	}

	public String getServices() {
		return services;
	}

	public void setServices(String services) {
		this.services = services;
	}
}
