/*
 * Serializable sales summary for one staff member: totals, three counts, and separate lists for
 * times cards and money cards, both of type StatisticsKaList.
 */
package com.evnenor.phone.boss.entity;

import java.io.Serializable;
import java.util.List;

public class StatisticsKaInfo implements Serializable {
    /**
     * salesCount : 0     销售人数
     * salesMoney : 0.0    总业绩
     * moneyCount : 0     金额卡人数
     * timesCardList : []  次数卡
     * moneyCardList : []   金额卡
     */

    public String salesMoney;
    public String staffUserId;
    public String staffName;
    public int salesCount;
    public int moneyCount;
    public int timesCount;
    public List<StatisticsKaList> timesCardList;
    public List<StatisticsKaList> moneyCardList;
}
