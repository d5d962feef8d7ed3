/*
 * Holds one product's detail record in a single mutable object: product data, picture slots, price
 * and stock, coupon terms, one review, and the attribute lists used for selection. Most fields are
 * private behind plain getter/setter pairs. The groupB fields, photo, the attribute lists, effect
 * and the remark-attribute fields are public and are read or written directly, with no accessors.
 * No method checks, converts or derives anything. Every value is stored and returned exactly as
 * set, and any field never set stays null or 0.
 */
package com.telrivio.library.mstore.bean;

import java.util.List;

public class GoodsDetailsBean {

    /**
     * These three public fields have no accessors, so they are read and assigned directly, unlike
     * the private fields below.
     */
    public String groupBCode;
    public String groupBName;
    public String photo;

    /**
     * isTop is an int while the coupon flag isCoupon is a String, so the two flags need different
     * comparisons.
     */
    private int isTop;
    private String productId;
    private String productName;
    private String listPicture;
    private String productPic;
    private String detailPicture1;
    private String detailPicture2;
    private String detailPicture3;
    private String detailPicture4;
    /**
     * The price is kept as text, so a caller must parse it before any arithmetic or comparison.
     * The bean never validates its format.
     */
    private String productPrice;
    private String productAbbreviation;
    /**
     * Deal amount and storage are ints that default to 0 when never set, so a real 0 cannot be
     * told apart from an unset value.
     */
    private int productDealAmount;
    private int productStorage;
    private String productOutline;
    private String brand;
    private String productTypeId;
    private String productTypeName;
    /**
     * Every coupon field, including the count and both time bounds, is a plain string stored
     * untouched. No check here keeps startTime before endTime or couponNum numeric.
     */
    private String isCoupon;
    private String couponNum;
    private String type;
    private String banknote;
    private String minimumConsumption;
    private String startTime;
    private String endTime;
    private String times;
    /**
     * The fields from remarkUserId through remarkDate have the same names as the fields of
     * RecommendBean, so one review's values can be copied across field by field.
     */
    private String remarkUserId; //评论人id
    private String remarkName;  //评论人姓名、昵称
    private String remark;  //评论
    private String assesment;   //综合评价
    /**
     * The three review photos are fixed slots rather than a list, and a photo that is never set
     * stays null.
     */
    private String showPhoto1;
    private String showPhoto2;
    private String showPhoto3;
    private String remarkDate;  //评论时间
    private int remarkNum;
    /**
     * colour is the only list behind accessors, and it stays null until setColour is called.
     */
    private List<ColorBean> colour;
    /**
     * The attribute lists and effect are public without accessors. Each list is null until
     * assigned, so code that iterates over one needs a null check.
     */
    public List<NewMstoreAttare> attributeList;
    public List<NewMstoreKeyAttare> keyAttributeList;
    public int effect;


    /**
     * Nothing ties these four strings together, so an id and its name can drift apart if only one
     * of them is assigned.
     */
    public String remarkAttributeValue; //评论商品的属性值名称
    public String remarkAttributeValueId;//评论商品的属性值ID
    public String remarkAttributeId;//评论商品的主属性ID
    public String remarkAttributeName;//评论商品的主属性名称

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getRemarkNum() {
        return remarkNum;
    }

    public void setRemarkNum(int remarkNum) {
        this.remarkNum = remarkNum;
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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getListPicture() {
        return listPicture;
    }

    public void setListPicture(String listPicture) {
        this.listPicture = listPicture;
    }

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    /**
     * The four detail pictures are separate fixed slots. When fewer pictures are set, the later
     * getters return null.
     */
    public String getDetailPicture1() {
        return detailPicture1;
    }

    public void setDetailPicture1(String detailPicture1) {
        this.detailPicture1 = detailPicture1;
    }

    public String getDetailPicture2() {
        return detailPicture2;
    }

    public void setDetailPicture2(String detailPicture2) {
        this.detailPicture2 = detailPicture2;
    }

    public String getDetailPicture3() {
        return detailPicture3;
    }

    public void setDetailPicture3(String detailPicture3) {
        this.detailPicture3 = detailPicture3;
    }

    public String getDetailPicture4() {
        return detailPicture4;
    }

    public void setDetailPicture4(String detailPicture4) {
        this.detailPicture4 = detailPicture4;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductAbbreviation() {
        return productAbbreviation;
    }

    public void setProductAbbreviation(String productAbbreviation) {
        this.productAbbreviation = productAbbreviation;
    }

    public int getProductDealAmount() {
        return productDealAmount;
    }

    public void setProductDealAmount(int productDealAmount) {
        this.productDealAmount = productDealAmount;
    }

    public int getProductStorage() {
        return productStorage;
    }

    public void setProductStorage(int productStorage) {
        this.productStorage = productStorage;
    }

    public String getProductOutline() {
        return productOutline;
    }

    public void setProductOutline(String productOutline) {
        this.productOutline = productOutline;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public String getIsCoupon() {
        return isCoupon;
    }

    public void setIsCoupon(String isCoupon) {
        this.isCoupon = isCoupon;
    }

    public String getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBanknote() {
        return banknote;
    }

    public void setBanknote(String banknote) {
        this.banknote = banknote;
    }

    public String getMinimumConsumption() {
        return minimumConsumption;
    }

    public void setMinimumConsumption(String minimumConsumption) {
        this.minimumConsumption = minimumConsumption;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    /**
     * Returns the stored list itself rather than a copy, so any change a caller makes to it shows
     * up in this bean.
     */
    public List<ColorBean> getColour() {
        return colour;
    }

    /**
     * Keeps the caller's list reference, so the caller's later edits to that list also change this
     * bean. Null is accepted.
     */
    public void setColour(List<ColorBean> colour) {
        this.colour = colour;
    }
}
