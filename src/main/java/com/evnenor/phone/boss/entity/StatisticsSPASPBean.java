/*
 * Serializable product sales record with number, sales, price text, id and name, plus DetailItem
 * rows that each give a variant's attribute, buyer, price, amount and real income.
 */
package com.evnenor.phone.boss.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 营销统计二级页面销售商品列表_2
 */
public class StatisticsSPASPBean implements Serializable{
    /**
     * productNumber : 2
     * productSales : 217.79
     * productPrice : 99.00 - 118.90
     * productId : 29647f115504433c94557ff5f8f7b25b
     * productName : 米色米色颜色颜色颜色
     */

    public String productNumber;
    public String productSales;
    /**
     * May hold a range such as 99.00 - 118.90, so it is text and cannot be parsed directly as one
     * number.
     */
    public String productPrice;
    public String productId;
    public String productName;
    public List<DetailItem> detailList;

    public class DetailItem implements Serializable{
        /**
         * attributeValue : 颜色
         * attributeId : 1f6ded9cf36746d5aaeb80028ffc2d80
         * productPrice : 85.00
         * productAmount : 1
         * attributeValueId : b56228a7169d462dae7bc47e167dbb24
         * attributeName : 颜色
         * realIncome : 79.90
         */

        public String userName;
        public String attributeValue;
        public String attributeId;
        public String productPrice;
        /**
         * productAmount is the only int in DetailItem; its prices and income are strings.
         */
        public int productAmount;
        public String attributeValueId;
        public String attributeName;
        public String userId;
        public String realIncome;
    }
}
