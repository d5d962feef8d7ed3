package com.evnenor.phone.boss.entity;

import java.io.Serializable;

/**
 * 营销返回的 金额卡 次数卡 列表信息item
 */
public class StatisticsKaList implements Serializable{
    /**
     * giftTimes  =赠卡次数
     * amountTimes    =售卡次数
     * fee =优惠
     * availableTimes =可用次数
     */

    //金额卡|次数卡都有的数据
    public String cardNumber;
    public String cardId;
    public String userId;
    public String userName;
    public String fee;


    //金额卡数据
    public String amount;
    public String giftAmount;
    //次数卡数据
    public int giftTimes;

    /**
     * Fields that do not apply to an entry's card kind keep Java defaults: 0 for these ints, null
     * for the amount strings.
     */
    public int amountTimes;
    public int availableTimes;
}
