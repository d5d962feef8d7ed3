/*
 * Holds one product for listing as a serializable object. Most fields are private behind plain
 * accessors, while productType is public and has none. It can be built empty and filled by
 * setters, or filled at once by the seven-argument constructor.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;

/**商品
 */
public class GoodsBean implements Serializable {
    private String productId;    // 单品id
    private String productName;    // 单品名称
    private String listPicture;    // 图片
    /**
     * The price is text, so sorting or summing needs parsing, and no setter checks its format.
     */
    private String productPrice;    // 单品价格
    private int isTop;    // 是否置顶
    private int productNum;   //    商品数量
    public String productType;   //    商品类型

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getListPicture() {
        return listPicture;
    }

    public void setListPicture(String listPicture) {
        this.listPicture = listPicture;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    /**
     * Leaves the strings null and isTop and productNum at 0.
     */
    public GoodsBean() {
    }

    /**
     * Arguments follow field declaration order, with productType last, and values are stored as
     * given.
     */
    public GoodsBean(String productId, String productName, String listPicture, String productPrice, int isTop, int productNum, String productType) {
        this.productId = productId;
        this.productName = productName;
        this.listPicture = listPicture;
        this.productPrice = productPrice;
        this.isTop = isTop;
        this.productNum = productNum;
        this.productType = productType;
    }
}
