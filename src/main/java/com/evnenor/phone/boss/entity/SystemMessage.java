/*
 * Message record with private fields and plain getters and setters: add time, appointment and
 * message ids, action status, type, customer id, nickname, browse status and a branch statistics
 * code.
 */
package com.evnenor.phone.boss.entity;

public class SystemMessage {
    /**
     * 系统消息 实体类
     */

    /**
     * addTime : 2016-09-16 13:21:09
     * appointmentId : 11
     * actionStatus : 0: 待指派发型师，1:待消费支付，2:待开单，3:待评价，4:拒绝接单
     * browseStatus : 0
     * type : 0
     */
    private String addTime;
    private String appointmentId;          //预约Id
    private String messageId;            //消息Id
    //0:待开单，1:待消费支付，2：拒绝接单，3：重新约时间'
    private String actionStatus;
    /**
     * An int code, while actionStatus and BranchStatistics hold their codes as strings, so compare
     * each in its own type.
     */
    private int type;                   //0.预约消息 1.系统消息 2.营销统计 3.活动消息
    private String customerUserId;
    private String nickName;
    /**
     * An int read and written through its accessors with no range check.
     */
    private int browseStatus;
    /**
     * The field name starts with a capital letter, so the setter assigns it without this, and the
     * accessors are still named getBranchStatistics and setBranchStatistics.
     */
    private String BranchStatistics;//0红包被领取消息 1连续评价25次的消息 3接单消息 4订单消息 6系统消息

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Returns the int code as stored, with no mapping to a label here.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBrowseStatus() {
        return browseStatus;
    }

    public void setBrowseStatus(int browseStatus) {
        this.browseStatus = browseStatus;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getActionStatus() {
        return actionStatus;
    }

    public void setActionStatus(String actionStatus) {
        this.actionStatus = actionStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public void setBranchStatistics(String branchStatistics) {
        BranchStatistics = branchStatistics;
    }
}
