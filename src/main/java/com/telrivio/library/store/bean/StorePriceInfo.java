/*
 * Serializable holder for one service category: its id, name, image and item count, all kept as
 * strings, plus the list of StorePriceService items under it. Being Serializable lets
 * StorePriceListFragment carry one instance in its argument Bundle, which is how each pager page
 * gets its data.
 */
package com.telrivio.library.store.bean;

import java.io.Serializable;
import java.util.List;

public class StorePriceInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    //服务类型ID
    private String attrId;
    //服务类型名称
    private String attrName;
    //服务类型图片
    private String attrImage;
    //服务项数量
    private String serviceCount;
    //服务项目列表
    private List<StorePriceService> serviceList;

    public String getAttrId() {
        return attrId;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getAttrImage() {
        return attrImage;
    }

    public void setAttrImage(String attrImage) {
        this.attrImage = attrImage;
    }

    public String getServiceCount() {
        return serviceCount;
    }

    public void setServiceCount(String serviceCount) {
        this.serviceCount = serviceCount;
    }

    public List<StorePriceService> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<StorePriceService> serviceList) {
        this.serviceList = serviceList;
    }
}
