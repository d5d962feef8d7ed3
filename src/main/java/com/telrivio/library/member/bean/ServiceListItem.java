/*
 * Serializable service line item used in checkout. It holds the item's identity, its price
 * strings, a quantity, the assigned designer and assistant, a list of chosen cards, and a flag
 * marking card choice as finished. Every field is private with plain accessors except
 * appointmentId, which is public and has none.
 */
package com.telrivio.library.member.bean;

import com.telrivio.library.mstore.bean.ServiceChooseCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServiceListItem implements Serializable {
	/**
	 * Starts as an empty list, so getCards returns non-null until setCards is given null; setCards
	 * stores the caller's list itself, so later changes made by the caller show through here.
	 */
	private List<ServiceChooseCard> cards = new ArrayList<>();



	public List<ServiceChooseCard> getCards() {
		return cards;
	}

	public void setCards(List<ServiceChooseCard> cards) {
		this.cards = cards;
	}

	public boolean isChooseFinish() {
		return chooseFinish;
	}

	public void setChooseFinish(boolean chooseFinish) {
		this.chooseFinish = chooseFinish;
	}

	/**
	 * Defaults to false; nothing here ties it to the contents of cards, so callers must set it
	 * themselves.
	 */
	private boolean  chooseFinish ;
	
	private String serialNumber ;		
	private String attrImage ;				
	
	/**
	 * Discount, income and all price fields are Strings, so no format or rounding is enforced here
	 * and callers parse them.
	 */
	private String discount ;				
	private String realIncome ;
	private String designerUserId ;
	private String assistantUserId ;				
	
	private String hairdressingItem ;
	private String itemName ;
	private String serviceId ;
	private String serviceContent ;
	private String originalPrice ;
	private String memberPrice ;
	/**
	 * The only numeric field of the line; it defaults to 0, so an item never set reads as zero
	 * units.
	 */
	private int quantity ;
	private String units ;
	private String projectPrice ;
	/**
	 * Public and without accessors, unlike every other field, so it is read and written directly.
	 */
	public String appointmentId ; 	// 预约单id
	

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getAttrImage() {
		return attrImage;
	}

	public void setAttrImage(String attrImage) {
		this.attrImage = attrImage;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getRealIncome() {
		return realIncome;
	}

	public void setRealIncome(String realIncome) {
		this.realIncome = realIncome;
	}

	public String getDesignerUserId() {
		return designerUserId;
	}

	public void setDesignerUserId(String designerUserId) {
		this.designerUserId = designerUserId;
	}

	public String getAssistantUserId() {
		return assistantUserId;
	}

	public void setAssistantUserId(String assistantUserId) {
		this.assistantUserId = assistantUserId;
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

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getMemberPrice() {
		return memberPrice;
	}

	public void setMemberPrice(String memberPrice) {
		this.memberPrice = memberPrice;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public String getProjectPrice() {
		return projectPrice;
	}

	public void setProjectPrice(String projectPrice) {
		this.projectPrice = projectPrice;
	}
}
