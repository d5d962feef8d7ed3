/*
 * Holds one ordered product line together with its review. The product and attribute fields are
 * public, while the review text and up to three photo references are private with accessors. It
 * can be filled in one step through the full constructor, or built empty and filled field by
 * field.
 */
package com.telrivio.library.mstore.bean;

/**
 * 订单评论包含信息
 */
public class BillPJBean {
    public String photo;
    public String name;
    public String productId;
    public double price;
    public int count;
    public String orderId;
    public String attributeId;
    public String attributeName;
    public String attributeValueId;
    public String attributeValue;


    public int remark;
    private String assessment;
    private String showPhoto1;
    private String showPhoto2;
    private String showPhoto3;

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
    /**
     * Takes every field in declaration order: product details first, then the review flag, the
     * text and the three photos. Arguments are stored as given, with no null or range checks.
     */
    public BillPJBean(String photo, String name, String productId, double price, int count, String orderId, String attributeId, String attributeName, String attributeValueId, String attributeValue, int remark, String assessment, String showPhoto1, String showPhoto2, String showPhoto3) {
        this.photo = photo;
        this.name = name;
        this.productId = productId;
        this.price = price;
        this.count = count;
        this.orderId = orderId;
        this.attributeId = attributeId;
        this.attributeName = attributeName;
        this.attributeValueId = attributeValueId;
        this.attributeValue = attributeValue;

        this.remark = remark;
        this.assessment = assessment;
        this.showPhoto1 = showPhoto1;
        this.showPhoto2 = showPhoto2;
        this.showPhoto3 = showPhoto3;
    }


    /**
     * Leaves all strings null, price at 0.0, and count and remark at 0.
     */
    public BillPJBean() {

    }
}
