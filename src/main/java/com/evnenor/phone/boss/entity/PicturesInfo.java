/*
 * Data holder for one assigned picture: add time, key, mobile image and its id, expiry status and
 * date time, each a String behind a getter and setter with no checks.
 */
package com.evnenor.phone.boss.entity;

/**
 * 美店作品指派实体类
 */
public class PicturesInfo {
    /**
     * addTime and dateTime are separate strings, and neither is derived from the other here.
     */
    private String addTime;

    private String key;

    private String mobileImg;

    private String mobileImgId;

    /**
     * Held as text, not as a boolean or int, so comparisons need string equality.
     */
    private String expireStatus;

    private String dateTime;

    public String getMobileImgId() {
        return mobileImgId;
    }

    public void setMobileImgId(String mobileImgId) {
        this.mobileImgId = mobileImgId;
    }

    public String getMobileImg() {
        return mobileImg;
    }

    public void setMobileImg(String mobileImg) {
        this.mobileImg = mobileImg;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getExpireStatus() {
        return expireStatus;
    }

    public void setExpireStatus(String expireStatus) {
        this.expireStatus = expireStatus;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
