/*
 * Holds one product line's review state. It has public attribute fields, plus private order and
 * product ids, reviewer, review flag, text, up to three photos and review date. Each private field
 * is reached through a plain getter and setter.
 */
package com.telrivio.library.mstore.bean;

public class GoodRecommendBean {
    public String attributeId;
    public String attributeName;
    public String attributeValueId;
    public String attributeValue;
    private String orderId;
    private String productInfoId;

    private String remarkUserId;
    private String remarkName;
    /**
     * The default 0 reads as not reviewed, so a newly built object counts as unreviewed until set.
     * Code 2 is a third state, so a true/false test is not enough.
     */
    private int remark;//是否评价 0 否 1 是 2 海报

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductInfoId() {
        return productInfoId;
    }

    public void setProductInfoId(String productInfoId) {
        this.productInfoId = productInfoId;
    }

    public String getRemarkUserId() {
        return remarkUserId;
    }

    public void setRemarkUserId(String remarkUserId) {
        this.remarkUserId = remarkUserId;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public int getRemark() {
        return remark;
    }

    public void setRemark(int remark) {
        this.remark = remark;
    }

    /**
     * Each photo slot is independent, so slots one and three can be set while two stays null;
     * check each slot separately.
     */
    private String assessment;//    评价内容
    private String showPhoto1;//    远程图片服务器地址1
    private String showPhoto2;//    远程图片服务器地址2
    private String showPhoto3;//    远程图片服务器地址3

    public String getAssessment() {
        return assessment;
    }

    public void setAssessment(String assessment) {
        this.assessment = assessment;
    }

    public String getShowPhoto1() {
        return showPhoto1;
    }

    public void setShowPhoto1(String showPhoto1) {
        this.showPhoto1 = showPhoto1;
    }

    public String getShowPhoto2() {
        return showPhoto2;
    }

    public void setShowPhoto2(String showPhoto2) {
        this.showPhoto2 = showPhoto2;
    }

    public String getShowPhoto3() {
        return showPhoto3;
    }

    public void setShowPhoto3(String showPhoto3) {
        this.showPhoto3 = showPhoto3;
    }

    public String getRemarkDate() {
        return remarkDate;
    }

    public void setRemarkDate(String remarkDate) {
        this.remarkDate = remarkDate;
    }

    /**
     * Declared after its accessors. Field order does not matter in Java, so the getter and setter
     * above still reach it.
     */
    private String remarkDate;//    评论时间
}
