/*
 * Holds one line for creating an order: a parent and a child service, each with an id and a name,
 * two further id and name pairs, a photo and three prices. All fields are private strings reached
 * through plain getters and setters that store and return values unchanged. Prices therefore
 * arrive and leave as text, and any arithmetic on them needs parsing first.
 */
package com.telrivio.library.mstore.bean;

/**
 * 开单model
 */
public class BossKaiDanBean {
    /**
     * No setter checks the format of a price, so an empty or non-numeric string reaches callers
     * unchanged.
     */
    private String saleprice;
    /**
     * The parent and child ids are set independently, so nothing stops a child id from being
     * paired with an unrelated parent.
     */
    private String parentserviceid;
    private String parentservicename;
    private String sonserviceid;
    private String sonservicename;
    private String photo;
    /**
     * The original and actual prices are kept side by side, with no rule in this class tying them
     * to each other or to saleprice.
     */
    private String orignprice;
    private String factprice;
    private String designerid;
    private String designername;
    private String assentid;
    private String assentname;

    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public String getParentserviceid() {
        return parentserviceid;
    }

    public void setParentserviceid(String parentserviceid) {
        this.parentserviceid = parentserviceid;
    }

    public String getParentservicename() {
        return parentservicename;
    }

    public void setParentservicename(String parentservicename) {
        this.parentservicename = parentservicename;
    }

    public String getSonserviceid() {
        return sonserviceid;
    }

    public void setSonserviceid(String sonserviceid) {
        this.sonserviceid = sonserviceid;
    }

    public String getSonservicename() {
        return sonservicename;
    }

    public void setSonservicename(String sonservicename) {
        this.sonservicename = sonservicename;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getOrignprice() {
        return orignprice;
    }

    public void setOrignprice(String orignprice) {
        this.orignprice = orignprice;
    }

    public String getFactprice() {
        return factprice;
    }

    public void setFactprice(String factprice) {
        this.factprice = factprice;
    }

    public String getDesignerid() {
        return designerid;
    }

    public void setDesignerid(String designerid) {
        this.designerid = designerid;
    }

    public String getDesignername() {
        return designername;
    }

    public void setDesignername(String designername) {
        this.designername = designername;
    }

    public String getAssentid() {
        return assentid;
    }

    public void setAssentid(String assentid) {
        this.assentid = assentid;
    }

    public String getAssentname() {
        return assentname;
    }

    public void setAssentname(String assentname) {
        this.assentname = assentname;
    }
}
