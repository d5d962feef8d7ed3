/*
 * Holds stock counts for one attribute value as private ints behind plain getters and setters. The
 * setters store values with no range checks, so negative counts pass through.
 */
package com.telrivio.library.mstore.bean;

public class ColorBean {
    /**
     * The id is an int here, unlike the string ids in the other beans.
     */
    private int attrId;
    private String attrName;
    private int productStorage;

    private int flag;
    private int replenishNum;
    private int purchaseProductStorage;
    private int colorProductStorage;

    public int getColorProductStorage() {
        return colorProductStorage;
    }

    public void setColorProductStorage(int colorProductStorage) {
        this.colorProductStorage = colorProductStorage;
    }

    public int getPurchaseProductStorage() {
        return purchaseProductStorage;
    }

    public void setPurchaseProductStorage(int purchaseProductStorage) {
        this.purchaseProductStorage = purchaseProductStorage;
    }

    public int getReplenishNum() {
        return replenishNum;
    }

    public void setReplenishNum(int replenishNum) {
        this.replenishNum = replenishNum;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getAttrId() {
        return attrId;
    }

    public void setAttrId(int attrId) {
        this.attrId = attrId;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public int getProductStorage() {
        return productStorage;
    }

    public void setProductStorage(int productStorage) {
        this.productStorage = productStorage;
    }

    /**
     * Delegates to Object.equals, so two instances are equal only when they are the same object.
     * Matching attrId values do not make them equal, which matters for list contains and remove
     * calls.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }
}
