/*
 * Mirrors a system message response: a status plus data, where data holds a browseCount value and
 * one page of messages. That page carries paging fields and SysNotificationModle items. SystemItem
 * is a separate row type, the one SystemAdapter displays, and adds nickname and customer id to the
 * message fields.
 */
package com.evnenor.phone.boss.notification.bean;

import java.util.List;

public class SystemBean {
	public int status;
	public SystemData data;

	/**
	 * The nested classes are non-static, so creating one directly needs an enclosing SystemBean
	 * instance.
	 */
	public class SystemData {
		public int browseCount;
		public SystemInfo messageInfos;
	}

	public class SystemInfo {
		public int pageNo;// 当前页
		public int pageSize;// 每页大小
		public int totalPage;// 总页数
		public int totalResult;// 总大小
		public String order;// 排序方向
		public String orderBy;

		/**
		 * Page entries are SysNotificationModle, not SystemItem, so they match ModleAdapter's list
		 * type rather than SystemAdapter's.
		 */
		public List<SysNotificationModle> pageItems;

	}

	public class SystemItem {
		private String addTime;// 添加时间
		private int browseStatus;// 是否显示已读
		private String messageId;// 消息id
		private int type;// 消息类型
		private String appointmentId; // 订单id
		private String nickName;
		/**
		 * Stored as a String here, unlike the int actionStatus in SysNotificationModle.
		 */
		private String actionStatus;
		private String customerUserId;// 顾客的Id
		private String BranchStatistics;

		@Override
		public String toString() {
			return "SystemItem [addTime=" + addTime + ", browseStatus=" + browseStatus + ", messageId=" + messageId + ", type=" + type + ", appointmentId=" + appointmentId + ", nickName=" + nickName + ", actionStatus=" + actionStatus
					+ ", customerUserId=" + customerUserId + ", BranchStatistics=" + BranchStatistics + "]";
		}

		public String getAddTime() {
			return addTime;
		}

		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}

		public int getBrowseStatus() {
			return browseStatus;
		}

		public void setBrowseStatus(int browseStatus) {
			this.browseStatus = browseStatus;
		}

		public String getMessageId() {
			return messageId;
		}

		public void setMessageId(String messageId) {
			this.messageId = messageId;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getAppointmentId() {
			return appointmentId;
		}

		public void setAppointmentId(String appointmentId) {
			this.appointmentId = appointmentId;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getActionStatus() {
			return actionStatus;
		}

		public void setActionStatus(String actionStatus) {
			this.actionStatus = actionStatus;
		}

		public String getCustomerUserId() {
			return customerUserId;
		}

		public void setCustomerUserId(String customerUserId) {
			this.customerUserId = customerUserId;
		}

		public String getBranchStatistics() {
			return BranchStatistics;
		}

		/**
		 * The field name differs in case from the parameter, so plain assignment reaches the field
		 * without this.
		 */
		public void setBranchStatistics(String branchStatistics) {
			BranchStatistics = branchStatistics;
		}

	}
}
