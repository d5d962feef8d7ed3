/*
 * Public-field holder for one hair item's id, name and two image addresses.
 */
package com.evnenor.phone.boss.entity;

/**
 * 美店正在使用的发包 里 发包单个信息的实体类
 */
public class HairInfo {

    public String hairId;
    public String hairName;
    public String mirrorAddress;
    public String thumbnailAddress;
}
