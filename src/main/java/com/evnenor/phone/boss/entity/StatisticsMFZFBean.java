/*
 * Pairs one payment type code with its money total, keeping the total as a string.
 */
package com.evnenor.phone.boss.entity;

/**
 *营销统计付款信息
 */
public class StatisticsMFZFBean {
    /**
     * typeMoney : 0.00
     * paymentsType : 1
     */

    // 0.线下现金1.线下刷卡2.线下微信3.线下支付宝4.线下免单(付款)5.线上金额卡6.现金会员7.线上微信会员8.线上支付宝会员
    public String typeMoney;
    public int paymentsType;
}
