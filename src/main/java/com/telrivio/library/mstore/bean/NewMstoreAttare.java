/*
 * Holds one selectable attribute value with its prices, stock and chosen quantity, all as public
 * mutable fields.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;

public class NewMstoreAttare implements Serializable {

    /**
     * The initializer runs before either constructor body. The no-arg constructor keeps count at
     * 1, while the three-argument one overwrites it with any value, including 0.
     */
    public int count = 1; //选择数量，默认1

    public String attributeValueId;

    public String attributeValue;//属性值名称

    public String attributeId;//属性ID

    public int attributeType;//属性类型

    public int stockNum;//这个属性值的库存数量

    public int keyAttribute;

    public NewMstoreAttare() {
    }

    public NewMstoreAttare(String attributeValueId, String price, int count) {
        this.attributeValueId = attributeValueId;
        this.price = price;
        this.count = count;
    }

    public String jhPrice;//这个属性的进货价格
    public String productStorage;
    public String buyingPrice;
    public int flag;

    public String attributeName;

    public String price;

    public int purchaseNum;
}
