/*
 * Holds one self-operated product line as public serializable fields: ids, names and pictures, a
 * text unit price, an int quantity and discount, and the current attribute.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;

/**
 * 自营产品的BEAN
 */
public class BossSelfBean implements Serializable {
    public int discount;
    public String selfProductId;//      自营产品Id
    public String selfProductName;//    自营产品名称
    public String selfListPicture;//    自营产品图片
    public String selfMirrorListPicture;//    自营产品镜像图
    public String productPrice;//      自营产品单价
    public int productAmount;//    数量
    public String attributeValueId; // 当前属性值id
    public String attributeId;// 当前属性id
    public String attributeName;// 当前属性名称
    public String attributeValue; // 当前属性值
}
