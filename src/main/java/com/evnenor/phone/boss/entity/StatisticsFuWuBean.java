/*
 * Public-field record of one appointment's id and edit time, with its list of service line items.
 */
package com.evnenor.phone.boss.entity;

import com.telrivio.library.member.bean.ServiceListItem;

import java.util.List;

/**
 * 营销统计二级页面聚餐列表
 */
public class StatisticsFuWuBean {
    /**
     * appointmentId : 34
     * editTime : 2017-03-10 09:30:52
     */
    public String appointmentId;
    public String editTime;
    public List<ServiceListItem> serialNumberList;
}
