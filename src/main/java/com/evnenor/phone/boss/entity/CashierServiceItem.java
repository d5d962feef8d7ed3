package com.evnenor.phone.boss.entity;

import java.util.List;

/**
 * 价目表的一个服务类别（FareList/mirrorFareList）: its attribute (hairdressingItem), name and
 * services. flag means the category is expanded; content is the summary of the chosen service and
 * chooseItem the chosen service as it is sent to the server (null when none is chosen).
 */
public class CashierServiceItem {

	private ServiceItem hairdressingItem;
	private String itemName;
	private List<CashierService> services;
	private boolean flag;
	private String content;
	private ConsumptonDetails chooseItem;

	public ServiceItem getHairdressingItem() {
		return hairdressingItem;
	}

	public void setHairdressingItem(ServiceItem hairdressingItem) {
		this.hairdressingItem = hairdressingItem;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public List<CashierService> getServices() {
		return services;
	}

	public void setServices(List<CashierService> services) {
		this.services = services;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ConsumptonDetails getChooseItem() {
		return chooseItem;
	}

	public void setChooseItem(ConsumptonDetails chooseItem) {
		this.chooseItem = chooseItem;
	}
}
