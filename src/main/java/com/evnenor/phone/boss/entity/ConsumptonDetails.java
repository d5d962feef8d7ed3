package com.evnenor.phone.boss.entity;

import java.io.Serializable;

/**
 * 预约/收银的一条服务项目：项目类别（hairdressingItem, itemName）下选中的一项服务
 * （serviceId, serviceContent）和它的价格。Serializable, because the cashier screens pass lists of
 * them in intents. projectPrice is the price as the booking list reads it; price as the cashier
 * screens read and send it.
 */
public class ConsumptonDetails implements Serializable {

	public String serviceContent;
	public String projectPrice;
	private String hairdressingItem;
	private String itemName;
	private String serviceId;
	private String price;

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public String getHairdressingItem() {
		return hairdressingItem;
	}

	public void setHairdressingItem(String hairdressingItem) {
		this.hairdressingItem = hairdressingItem;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
