/*
 * Record of one work: id, main and work image strings, counts of supports, shares and collects,
 * the current user's support and collect flags, and tags, all behind plain getters and setters.
 */
package com.evnenor.phone.boss.entity;

/**
 * 作品信息实体类
 *
 */

public class Work {
    private int workId;
    private String mainImages;
    private String workImages;
    private int supportNum;
    private int shareNum;
    private int collectNum;
    private int supporStatus;  //当前登录用户是否点赞：0：没点赞 1：点赞了
    private int collectStatus;  //当前登录用户是否收藏的状态： 0代表未收藏，1代表收藏
    /**
     * Stored as one string, not as a list.
     */
    private String tags;

    public int getWorkId() {
        return workId;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    public String getMainImages() {
        return mainImages;
    }

    public void setMainImages(String mainImages) {
        this.mainImages = mainImages;
    }

    public String getWorkImages() {
        return workImages;
    }

    public void setWorkImages(String workImages) {
        this.workImages = workImages;
    }

    public int getSupportNum() {
        return supportNum;
    }

    /**
     * Counts and flags are set independently; changing supporStatus does not adjust supportNum
     * here.
     */
    public void setSupportNum(int supportNum) {
        this.supportNum = supportNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getSupporStatus() {
        return supporStatus;
    }

    /**
     * Accepts any int, and nothing here limits it to the 0 and 1 values noted on the field.
     */
    public void setSupporStatus(int supporStatus) {
        this.supporStatus = supporStatus;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    /**
     * Like setSupporStatus, no check keeps the value to 0 or 1, and collectNum is not changed.
     */
    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }


    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
