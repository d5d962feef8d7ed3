/*
 * Describes one hair package entry with grouping and sort info, counts, content id, name, picture,
 * sd file fields and a selection status. All fields are private and reached through plain getters
 * and setters that do no checks or conversion.
 */
package com.evnenor.phone.boss.entity;

/**
 * 美店所有发包页面 包类型 信息
 */
public class HairPackageInfo {
    /**
     * groupId : 0
     * sortId : 2
     * sortName : 【照片墙】
     * hairCount : 21
     * hairInfos : []
     * packetCount : 2
     * contentId : 12
     * name : 搜索风
     * picAddress : group1/M00/00/7A/wqdEC1hClitkG0fSAAAAAK0w6h4410.png
     * sdFile :
     * sdFileInfo :
     * packetSize : 0
     * tagType : 0
     */
    private long groupId;
    /**
     * sortId and contentId are strings even though the sample values are numbers, so compare them
     * with equals, not ==.
     */
    private String sortId;
    private String sortName;
    /**
     * hairCount, packetSize and tagType are also strings; packetCount is the only int and groupId
     * the only long.
     */
    private String hairCount;
    /**
     * Raw text, not a list: the sample shows an empty JSON array, so any items have to be parsed
     * out of this string.
     */
    private String hairInfos;
    private int packetCount;
    private String contentId;
    private String name;
    private String picAddress;
    private String sdFile;
    private String sdFileInfo;
    private String packetSize;
    private String tagType;
    /**
     * Not in the sample payload above, and only set and read through its accessors in this class.
     */
    private String selectStatus;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public int getPacketCount() {
        return packetCount;
    }

    public void setPacketCount(int packetCount) {
        this.packetCount = packetCount;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicAddress() {
        return picAddress;
    }

    public void setPicAddress(String picAddress) {
        this.picAddress = picAddress;
    }

    public String getSdFile() {
        return sdFile;
    }

    public void setSdFile(String sdFile) {
        this.sdFile = sdFile;
    }

    public String getSdFileInfo() {
        return sdFileInfo;
    }

    public void setSdFileInfo(String sdFileInfo) {
        this.sdFileInfo = sdFileInfo;
    }

    public String getPacketSize() {
        return packetSize;
    }

    public void setPacketSize(String packetSize) {
        this.packetSize = packetSize;
    }

    public String getHairCount() {
        return hairCount;
    }

    public void setHairCount(String hairCount) {
        this.hairCount = hairCount;
    }

    /**
     * Returns the stored string unchanged, with no parsing.
     */
    public String getHairInfos() {
        return hairInfos;
    }

    public void setHairInfos(String hairInfos) {
        this.hairInfos = hairInfos;
    }

    public String getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(String selectStatus) {
        this.selectStatus = selectStatus;
    }
}
