/*
 * Holds one priced service from the fare list, together with a flag for the choice made within its
 * category.
 */
package com.evnenor.phone.boss.entity;

/**
 * 价目表里的一项服务（FareList/mirrorFareList 的 services）; flag marks the one chosen in its
 * category.
 */
public class CashierService {

	private String serviceId;
	private String serviceContent;
	private String price;
	/**
	 * Defaults to false. Nothing here clears the other services' flags when one is set, so keeping
	 * a single choice per category is the caller's job.
	 */
	private boolean flag;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
