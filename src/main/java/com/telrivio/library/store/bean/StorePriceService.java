/*
 * A serializable bean for one service line of a store's price list. It also carries the fields an
 * order adds: the chosen count, the deal prices and the designer and assistant picked. All prices
 * are kept as text rather than numbers, so callers must parse them before doing arithmetic. Every
 * member is a plain field with a getter and setter, and there are no checks.
 */
package com.telrivio.library.store.bean;

import java.io.Serializable;

/**
 * 价目表的一个服务项；开单时也记下数量、成交价与选的设计师/助理
 */
public class StorePriceService implements Serializable {
	/**
	 * Identifies the item within the list; its service type is identified separately by
	 * parentserviceid.
	 */
	private String serviceId;
	private String serviceContent;	// 服务名
	private String price;	// 原价
	private String discount;	// 会员价
	private String photo;	// 服务类型图片
	private String parentserviceid;	// 服务类型id
	private String parentservicename;	// 服务类型名
	/**
	 * Starts at 0 until a count is set.
	 */
	private int servicecount;	// 数量
	/**
	 * An int that starts at 0; only the value 1 is given a meaning here.
	 */
	private int flag;	// 1已选
	private String nyhfactprice;	// 按原价的成交价
	private String yhfactprice;	// 按会员价的成交价
	/**
	 * Held apart from nyhfactprice and yhfactprice. Nothing in this class keeps the three in step,
	 * so whoever sets one must update the others.
	 */
	private String projectPrice;	// 成交价
	private String designerid;
	private String designername;
	private String assentid;	// 助理id
	private String assentname;	// 助理名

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

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getParentserviceid() {
		return parentserviceid;
	}

	public void setParentserviceid(String parentserviceid) {
		this.parentserviceid = parentserviceid;
	}

	public String getParentservicename() {
		return parentservicename;
	}

	public void setParentservicename(String parentservicename) {
		this.parentservicename = parentservicename;
	}

	public int getServicecount() {
		return servicecount;
	}

	public void setServicecount(int servicecount) {
		this.servicecount = servicecount;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getNyhfactprice() {
		return nyhfactprice;
	}

	public void setNyhfactprice(String nyhfactprice) {
		this.nyhfactprice = nyhfactprice;
	}

	public String getYhfactprice() {
		return yhfactprice;
	}

	public void setYhfactprice(String yhfactprice) {
		this.yhfactprice = yhfactprice;
	}

	public String getProjectPrice() {
		return projectPrice;
	}

	public void setProjectPrice(String projectPrice) {
		this.projectPrice = projectPrice;
	}

	public String getDesignerid() {
		return designerid;
	}

	public void setDesignerid(String designerid) {
		this.designerid = designerid;
	}

	public String getDesignername() {
		return designername;
	}

	public void setDesignername(String designername) {
		this.designername = designername;
	}

	public String getAssentid() {
		return assentid;
	}

	public void setAssentid(String assentid) {
		this.assentid = assentid;
	}

	public String getAssentname() {
		return assentname;
	}

	public void setAssentname(String assentname) {
		this.assentname = assentname;
	}
}
