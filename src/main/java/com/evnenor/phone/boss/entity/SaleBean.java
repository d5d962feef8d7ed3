/*
 * Public-field holder for coupon and balance amounts, minimum spend, validity period and their
 * edit times, all kept as strings such as 33.00.
 */
package com.evnenor.phone.boss.entity;

/**
 * 营销左侧条目
 */
public class SaleBean {
    /**
     * couponAvailable : 33.00
     * validityPeriod : 一个月
     * couponEditTime : 2017-03-16 15:27:34
     * balanceAvailable : 444.00
     * minimumConsumption : 35.00
     * balanceEditTime : 2017-03-16 15:27:23
     */

    public String couponAvailable;
    public String validityPeriod;
    public String couponEditTime;
    public String balanceAvailable;
    public String minimumConsumption;
    public String balanceEditTime;

}
