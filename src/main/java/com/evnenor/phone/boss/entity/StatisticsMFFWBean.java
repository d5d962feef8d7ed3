/*
 * Serializable two-level hair service statistics, with item sales and name and then a list of
 * per-service sales entries.
 */
package com.evnenor.phone.boss.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 营销统计美发服务
 */
public class StatisticsMFFWBean implements Serializable{

    //一级标题
    public String itemSales;
    public String hairdressingItem;
    public String itemName;


    //二级标题
    public List<ServiceItem> serviceList;

    /**
     * Inner, non-static class, so each instance is tied to an enclosing bean.
     */
    public class ServiceItem implements Serializable {
        public String serviceSales;
        //三级
        public String serviceContent;
        public String serviceId;
        public String serviceNumber;
    }
}
