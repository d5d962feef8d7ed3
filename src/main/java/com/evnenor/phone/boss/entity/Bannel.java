package com.evnenor.phone.boss.entity;

/**
 * 首页 banner bean
 */
public class Bannel {
    /**
     * picFile : a, b, c, g
     * type : 1
     * webSite : www.baidu.com
     */

    public String picFile;
    public String type;
    /**
     * picFile can hold several names separated by commas, as in the sample above.
     */
    public String webSite;
}
