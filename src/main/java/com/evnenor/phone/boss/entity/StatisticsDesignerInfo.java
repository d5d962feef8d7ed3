/*
 * Holds one staff member's id, name and total sales, with the total as a string.
 */
package com.evnenor.phone.boss.entity;

/**
 * 营销统计美发师列表 item实体
 */
public class StatisticsDesignerInfo {
    /**
     * staffTotalSales : 3740.00
     */

    public String staffTotalSales;
    public String staffUserId;
    public String staffName;
}
