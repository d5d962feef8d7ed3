/*
 * Serializable price-list group holding an attribute id, name and image, a service count as text,
 * and the list of MDPriceService entries under it, reached through getters and setters with no
 * logic.
 */
package com.evnenor.phone.boss.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索价格表实体类
 */
public class MDPriceInfo implements Serializable {
    /**
     * 搜索价格表item
     */
    private String attrId;

    private String attrName;

    private String attrImage;

    private String serviceCount;

    /**
     * The setter stores the given reference and the getter returns it, so changes to the list show
     * through both.
     */
    private List<MDPriceService> serviceList;

    /**
     * Explicit version id for Java serialization; changing it makes copies serialized under the
     * old value fail to load.
     */
    private static final long serialVersionUID = 1L;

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

    public List<MDPriceService> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<MDPriceService> serviceList) {
        this.serviceList = serviceList;
    }
}
