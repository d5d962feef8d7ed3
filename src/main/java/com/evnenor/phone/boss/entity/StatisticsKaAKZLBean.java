/*
 * Serializable card statistics record with sales, count, amounts, type, fee and times counters,
 * plus a nested list of CardNumberBean.
 */
package com.evnenor.phone.boss.entity;

import java.io.Serializable;
import java.util.List;

public class StatisticsKaAKZLBean implements Serializable{
    /**
     * amount : 83
     * type : 2
     * fee : 付费
     * giftAmount : 000000
     */
    public String cardSales;
    public int cardNumberCount;
    public String amount;
    /**
     * Each element carries a card number, its holder and the linked sales staff.
     */
    public List<CardNumberBean> cardNumberList;
    public String giftAmount;
    public String fee;
    public int type;
    public String cardId;
    public int availableTimes;     // 可用次数
    public int amountTimes;         // 售卡次数
    public int giftTimes;           //  赠卡次数

}
