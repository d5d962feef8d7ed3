/*
 * Holds the details of one order as plain public fields with no methods, so any code reads and
 * writes them directly and nothing checks values or ranges. Unset ints stay 0, the float stays
 * 0.0f, and strings and lists stay null, so readers must treat null as absent.
 */
package com.telrivio.library.mstore.bean;

import java.util.List;

public class BillDetailsBean {
    public int isIntegral;//0未使用、 1使用
    public String cancelReason;
    public int oneSortType;
    public String integralUsed;
    public int isRemark;
    public String trackingNum;
    public int invoice;
    public String telephone;
    /**
     * Cost is a float while the other money fields here are strings, so any sum that mixes them
     * needs a parse step first.
     */
    public float productCost;
    public String serverTime;
    public String listPicture;
    public String productName;
    public String productId;
    public String branchPrice;
    public String latitude;
    public String expressCompany;
    public String orderId;
    public String longitude;
    public String invoiceTitle;
    public String invoiceContent;
    public List<ShopCarBean> productList;//     购物车列表
    public String couponId;
    public String banknote;
    public String address;
    public String message;
    public String totalPriceSum;
    public String userAddress;
    public String orderDate;
    public int payMethod;
    public String pickupBranchId;
    public String pickupCode;
    public String userTel;
    public int status;

    /**
     * 店铺的
     */
    public int branchOrderStatus;
    public int branchSettlementStatus;

    public int firstApplyBranchIdDeliveryStatus;
    public String userIdName;

    public int userReceivingState;

    public String branchName;
    public String userId;

    public int periods;//    期数
    public String dedutibleCash;//    可抵现金

    /**
     * These items travel in a list apart from productList, and either list may be null or empty on
     * its own.
     */
    public List<BossSelfBean> selfProductList;



    public int branchDiscount;//店铺活动折扣
}
