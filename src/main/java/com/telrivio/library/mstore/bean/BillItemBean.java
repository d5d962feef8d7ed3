/*
 * Carries one row of a wholesale order list as a serializable object. Fields are public, and the
 * getter and setter pairs below cover only some of them. Each pair only reads or replaces its
 * field with no checks, so direct field access and accessor calls see the same value. Several
 * status fields are integer codes whose meanings are listed beside them, and any that are never
 * set stay 0.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;
import java.util.List;

/**批发-订单列表
 */
public class BillItemBean implements Serializable {

    public String pickupCode;
    public String orderDate;
    public String orderId;
    public String productId;
    public String productName;//    商品名称
    public String listPicture;//    商品图片
    public String branchPrice;//    批发价格
    public int productNum;// 批发商品单品数量
    public float productCost;//    订单金额
    public int couponId;//    优惠券id
    public int remarkNum;//    商品晒图总数量
    /**
     * A status that was never set reads as 0, which the codes above treat as merged and awaiting
     * payment, so a default-built item looks unpaid rather than unknown.
     */
    public int status;//订单状态 0合单，待支付;1已支付，待发货;2已发货，待收货;3已收货，待晒图;4已完成;5已取消
    public String userIdName;//非合单时返回，为下单用户名称
    public String pickupBranchId;
    public String pickupBranchName;
    /**
     * Left unset, this stays 0, which matches none of the four listed methods.
     */
    public int payMethod;//支付方式 1账户支付2微信支付3支付宝4货到付款

    public String deductibleCash;//    可抵现金
    public String totalClearingPrrice;//    带结算佣金
    public String signTime;//        无值可不显示
    /**
     * Stored as a float while the cash fields beside it are strings, so comparing across them
     * needs a parse first.
     */
    public float banknote;//    入账余额

    public String serverTime;
    public int isRemark;//是否有售后申请过。0没有；1是有


    /**
     * 店铺的
     */
    public int branchOrderStatus;
    public int branchSettlementStatus;

    /**
     * The default 0 reads as no application made.
     */
    public int firstApplyBranchIdDeliveryStatus;// 0未申请1默认同意，2店主同意、3等待一级店铺同意、4一级店铺拒绝
    public int userReceivingState;
    public List<ShopCarBean> productList;// 批发中的商品列表

    public int periods;

    public String getPickupCode() {
        return pickupCode;
    }

    public void setPickupCode(String pickupCode) {
        this.pickupCode = pickupCode;
    }

    public int getIsRemark() {
        return isRemark;
    }

    public void setIsRemark(int isRemark) {
        this.isRemark = isRemark;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public float getProductCost() {
        return productCost;
    }

    public void setProductCost(float productCost) {
        this.productCost = productCost;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public float getBanknote() {
        return banknote;
    }

    public void setBanknote(float banknote) {
        this.banknote = banknote;
    }

    /**
     * Hands back the stored list itself, so changes made through the returned list show up in this
     * item.
     */
    public List<ShopCarBean> getProductList() {
        return productList;
    }

    /**
     * Stores the given reference as is; null is accepted and is later returned by the getter.
     */
    public void setProductList(List<ShopCarBean> productList) {
        this.productList = productList;
    }

    public int getFirstApplyBranchIdDeliveryStatus() {
        return firstApplyBranchIdDeliveryStatus;
    }

    public void setFirstApplyBranchIdDeliveryStatus(int firstApplyBranchIdDeliveryStatus) {
        this.firstApplyBranchIdDeliveryStatus = firstApplyBranchIdDeliveryStatus;
    }

    public int getUserReceivingState() {
        return userReceivingState;
    }

    public void setUserReceivingState(int userReceivingState) {
        this.userReceivingState = userReceivingState;
    }


    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public String getTotalClearingPrrice() {
        return totalClearingPrrice;
    }

    public void setTotalClearingPrrice(String totalClearingPrrice) {
        this.totalClearingPrrice = totalClearingPrrice;
    }

    public String getPickupBranchId() {
        return pickupBranchId;
    }

    public void setPickupBranchId(String pickupBranchId) {
        this.pickupBranchId = pickupBranchId;
    }

    public String getPickupBranchName() {
        return pickupBranchName;
    }

    public void setPickupBranchName(String pickupBranchName) {
        this.pickupBranchName = pickupBranchName;
    }

    public String getUserIdName() {
        return userIdName;
    }

    public void setUserIdName(String userIdName) {
        this.userIdName = userIdName;
    }

    public int getRemarkNum() {
        return remarkNum;
    }

    public void setRemarkNum(int remarkNum) {
        this.remarkNum = remarkNum;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns the raw code with no range check, so a value outside 0 to 5 passes through
     * unchanged.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
