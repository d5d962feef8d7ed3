package com.evnenor.phone.boss.jf.bean;

import java.util.List;

/**
 * The answer of UserAddress/findList: the user's delivery addresses; defStatus 1 marks the default
 * one. useraddress is the area and the detail joined by "-".
 */
public class ReceivedAddressBean {
	public int status;
	public AddressData data;

	public class AddressData {
		public List<AddressItem> pageItems;
	}

	public class AddressItem {
		public int id;
		public String userName;
		public String usertel;
		public String useraddress;
		public int defStatus;

		public int getId() {
			return id;
		}

		public String getUserName() {
			return userName;
		}

		public String getUsertel() {
			return usertel;
		}

		public String getUseraddress() {
			return useraddress;
		}

		public int getDefStatus() {
			return defStatus;
		}

		public void setDefStatus(int defStatus) {
			this.defStatus = defStatus;
		}
	}
}
