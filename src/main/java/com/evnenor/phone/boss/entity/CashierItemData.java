/*
 * Holds one unpaid cashier order, in which an appointment's service lines and a product order's
 * lines share a single record. state tells which of the two parts exist, and the two boolean flags
 * record which parts are picked for checkout. The totals typed at checkout are plain ints, while
 * the line prices inside consumptonDetails and orders stay Strings.
 */
package com.evnenor.phone.boss.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 收银台的一个待结账订单（Appointment/findAppointedList）: an appointment's service, a product
 * order (wigsOrderId, orders), or both. state 0 both, 1 service only, 2 products only; service and
 * priduct say which parts are chosen for checkout. type tells which customer name to show (1 and 3
 * nickName, 2 userName). servicePrice and productPrice (the styling price) are the amounts typed
 * at checkout.
 */
public class CashierItemData implements Serializable {

	private String appointmentId;
	private String wigsOrderId;
	private String userId;
	/**
	 * type is a String, so it is compared as text: "1" and "3" pick nickName, and "2" picks
	 * userName.
	 */
	private String type;
	private String nickName;
	private String userName;
	private String designerName;
	private String serviceItem;
	/**
	 * The element types ConsumptonDetails and CashierProduct are both Serializable, which this
	 * record needs in order to be written out together with its lists.
	 */
	private List<ConsumptonDetails> consumptonDetails;
	private List<CashierProduct> orders;
	/**
	 * Defaults to 0, which means both parts, until it is set.
	 */
	private int state;
	/**
	 * Both flags start false, so nothing is selected for checkout until they are set.
	 */
	private boolean service;
	private boolean priduct;
	/**
	 * Whole-number ints, unlike the String prices in the line lists; each defaults to 0 when
	 * nothing has been typed.
	 */
	private int servicePrice;
	private int productPrice;

	public String getAppointmentId() {
		return appointmentId;
	}

	public void setAppointmentId(String appointmentId) {
		this.appointmentId = appointmentId;
	}

	public String getWigsOrderId() {
		return wigsOrderId;
	}

	public void setWigsOrderId(String wigsOrderId) {
		this.wigsOrderId = wigsOrderId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDesignerName() {
		return designerName;
	}

	public void setDesignerName(String designerName) {
		this.designerName = designerName;
	}

	public String getServiceItem() {
		return serviceItem;
	}

	public void setServiceItem(String serviceItem) {
		this.serviceItem = serviceItem;
	}

	public List<ConsumptonDetails> getConsumptonDetails() {
		return consumptonDetails;
	}

	public void setConsumptonDetails(List<ConsumptonDetails> consumptonDetails) {
		this.consumptonDetails = consumptonDetails;
	}

	public List<CashierProduct> getOrders() {
		return orders;
	}

	public void setOrders(List<CashierProduct> orders) {
		this.orders = orders;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isService() {
		return service;
	}

	public void setService(boolean service) {
		this.service = service;
	}

	public boolean isPriduct() {
		return priduct;
	}

	public void setPriduct(boolean priduct) {
		this.priduct = priduct;
	}

	public int getServicePrice() {
		return servicePrice;
	}

	public void setServicePrice(int servicePrice) {
		this.servicePrice = servicePrice;
	}

	public int getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(int productPrice) {
		this.productPrice = productPrice;
	}
}
