/*
 * Plain public holder for one key attribute value, with its storage and price kept as unparsed
 * strings.
 */
package com.telrivio.library.mstore.bean;

public class NewMstoreKeyAttare {

    public String keyAttributeName;//属性值的名称
    public String productStorage;//这个属性对应的库存
    public String price;//这个属性的销售价格
    public String attributeValueId;


    public int flag;

    public int keyAttributeId; //自定义属性的主属性
    public String attributeValue; //自定义属性的值
}
