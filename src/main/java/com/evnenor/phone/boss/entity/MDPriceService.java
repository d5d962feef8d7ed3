/*
 * Serializable public-field entry for one priced service: id, content, price, discount, and
 * designer level as text and as a number.
 */
package com.evnenor.phone.boss.entity;

import java.io.Serializable;

public class MDPriceService implements Serializable {
    /**
     * 搜索价格表分组信息
     **/

    public String serviceId;
    public String serviceContent;
    public String price;
    public String discount;
    public String designerLevel;
    public String designerLevelNo;
    public static final long serialVersionUID = 1L;
}
