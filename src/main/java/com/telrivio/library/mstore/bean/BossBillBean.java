/*
 * Describes one order in an order list as a serializable object whose fields are all private and
 * reached only through getter and setter pairs. The accessors only read or replace a field, with
 * no checks. The short constructor sets just the order id, buyer name, status, payment method and
 * date, and leaves the rest at their defaults until setters fill them.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Boss-订单列表
 */
public class BossBillBean implements Serializable {
    private String orderId;

    private String userIdName;//非合单时返回，为下单用户名称
    /**
     * Code 5 means returned here, while BillItemBean uses 5 for cancelled, so the two beans'
     * statuses must not be mapped one to one.
     */
    private int status;//0合单，待支付;1已支付，待发货;2已发货，待收货;3已收货，待晒图;4已完成;5已退货；
//6未使用，占位
    private int productNum;// 批发商品单品数量
    private float productCost;//    订单金额
    /**
     * The codes start at 1, so an unset 0 fits neither listed state.
     */
    private int replenishStatus;// 补货状态 1为无；2为有
    private List<ShopCarBean> productList;//     购物车列表

    /**
     * An unset 0 matches none of the four listed methods.
     */
    private int payMethod;//支付方式 1余额2微信3支付宝4货到付款
    private String orderDate;
    private String pickupCode;

    private int isBalance;//        是否入单
    private String balanceNumbers;//入单编号


    /**
     * This flag is an int here, while ConfirmBuyBean carries the same idea as a string in which 0
     * means yes.
     */
    private int isCoupon;//    是否使用优惠券
    private String couponId;// 优惠券id
    /**
     * Kept as a string, while BillItemBean keeps its banknote as a float.
     */
    private String banknote;//    使用余额


    private String userId;//    用户ID
    private int firstApplyBranchIdDeliveryStatus;//  0未申请1默认同意，2店主同意、3等待一级店铺同意、4一级店铺拒绝

    public int getFirstApplyBranchIdDeliveryStatus() {
        return firstApplyBranchIdDeliveryStatus;
    }

    public void setFirstApplyBranchIdDeliveryStatus(int firstApplyBranchIdDeliveryStatus) {
        this.firstApplyBranchIdDeliveryStatus = firstApplyBranchIdDeliveryStatus;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPickupCode() {
        return pickupCode;
    }

    public void setPickupCode(String pickupCode) {
        this.pickupCode = pickupCode;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    /**
     * Fills only the five summary fields; counts, cost and flags stay 0, and the list and other
     * strings stay null.
     */
    public BossBillBean(String orderId, String userIdName, int status, int payMethod, String orderDate) {
        this.orderId = orderId;
        this.userIdName = userIdName;
        this.status = status;
        this.payMethod = payMethod;
        this.orderDate = orderDate;
    }
    /**
     * Creates an order with every field at its default, to be filled in through setters.
     */
    public BossBillBean() {

    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }


    public int getIsCoupon() {
        return isCoupon;
    }

    public void setIsCoupon(int isCoupon) {
        this.isCoupon = isCoupon;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getBanknote() {
        return banknote;
    }

    public void setBanknote(String banknote) {
        this.banknote = banknote;
    }

    public int getIsBalance() {
        return isBalance;
    }

    public void setIsBalance(int isBalance) {
        this.isBalance = isBalance;
    }

    public String getBalanceNumbers() {
        return balanceNumbers;
    }

    public void setBalanceNumbers(String balanceNumbers) {
        this.balanceNumbers = balanceNumbers;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserIdName() {
        return userIdName;
    }

    public void setUserIdName(String userIdName) {
        this.userIdName = userIdName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public int getReplenishStatus() {
        return replenishStatus;
    }

    public void setReplenishStatus(int replenishStatus) {
        this.replenishStatus = replenishStatus;
    }

    /**
     * Returns the stored list reference itself rather than a copy.
     */
    public List<ShopCarBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ShopCarBean> productList) {
        this.productList = productList;
    }
}
