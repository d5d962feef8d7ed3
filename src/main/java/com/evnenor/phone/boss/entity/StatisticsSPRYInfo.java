package com.evnenor.phone.boss.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 营销统计二级页面销售商品的 商品item实体
 */
public class StatisticsSPRYInfo implements Serializable{
    /**
     * salesCount : 1
     * salesMoney : 51.90
     */

    public int salesCount;
    public String staffName;
    public String staffUserId;
    /**
     * salesMoney is a decimal string such as 51.90, while salesCount is an int.
     */
    public String salesMoney;
    public List<StatisticsSPRYDeInfo> salesProductList;

    /**
     * A static nested class, so a product list can also be parsed on its own.
     */
    public static class StatisticsSPRYDeInfo implements Serializable{
        /**
         * attributeValue : 粉色
         * attributeId : 1f6ded9cf36746d5aaeb80028ffc2d80
         * productPrice : 65.00
         * attributeValueId : 576467b09ad94eb797ab118f875b760e
         * attributeName : 颜色
         * productName : 测试
         * productId : bfba15dfb74646bdbc0e94bc4903773c
         */

        public String userName;
        public String attributeValue;
        public String attributeId;
        public String productPrice;
        public String attributeValueId;
        public String attributeName;
        public String userId;
        public String productName;
        public String productId;
    }
}
