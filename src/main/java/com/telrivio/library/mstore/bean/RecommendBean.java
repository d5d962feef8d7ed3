/*
 * Holds one product review: reviewer, text, rating, three photo slots, date, and the reviewed
 * item's attribute name and colour. All fields are private and reached only through plain
 * getter/setter pairs with no checks. Every field starts null and returns whatever was last set.
 */
package com.telrivio.library.mstore.bean;

public class RecommendBean {

    private String remarkUserId;   //评价人
    private String remarkName;
    private String remark;         //评价内容
    /**
     * The rating is a String, so callers must parse it before any numeric use, and nothing here
     * limits its range.
     */
    private String assesment;      //评价星级
    private String showPhoto1;
    private String showPhoto2;
    private String showPhoto3;
    private String remarkDate;
    /**
     * attrName and productColor are the only fields here beyond the review fields this bean shares
     * by name with GoodsDetailsBean.
     */
    private String attrName;
    private String productColor;

    public String getProductColor() {
        return productColor;
    }

    public void setProductColor(String productColor) {
        this.productColor = productColor;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAssesment() {
        return assesment;
    }

    public void setAssesment(String assesment) {
        this.assesment = assesment;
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
}
