/*
 * Serializable product-management record with a list picture, id, name, designer and assistant
 * formula text, a coupon flag, and the product's attribute list.
 */
package com.evnenor.phone.boss.entity;

import com.telrivio.library.mstore.bean.NewMstoreAttare;

import java.io.Serializable;
import java.util.List;

/**
 * 营销管理商品管理
 */
public class ZyManagerGoodBean implements Serializable{
    /**
     * listPicture : 67551bf2b2f64b6ba14b8ab323918bfc.png
     * attributeList : [{"attributeValue":"粉色","attributeValueId":"576467b09ad94eb797ab118f875b760e","attributeId":"1f6ded9cf36746d5aaeb80028ffc2d80","attributeValuePrice":"76.00","attributeValueNum":0,"attributeName":"颜色"}]
     * productId : 87d1f351fa6d4ca59b27cab606bf81f8
     * productName : 营销销售
     * designerFormula : 设3
     * assistantFormula : 助3
     * isCoupon : 0
     */

    public String listPicture;
    public String productId;
    public String productName;
    public String designerFormula;
    public String assistantFormula;
    public int isCoupon;

    /**
     * Each element is one attribute value with its own price and number, as the sample entry
     * shows.
     */
    public List<NewMstoreAttare> attributeList;

}
