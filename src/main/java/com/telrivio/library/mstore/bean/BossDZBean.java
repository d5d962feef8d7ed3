/*
 * Holds one entry with a count and profile fields as public data. The three-argument constructor
 * sets only the name, designer id and count, and leaves every other field null or 0 until
 * assigned.
 */
package com.telrivio.library.mstore.bean;

/**
 * 点赞
 */
public class BossDZBean {
    public String name;
    public String designerUserId;
    public String userId;
    public int count;
    public String userName;//                法人名称
    public int role;//                1-默认、2-特级、3-普通、4-VIP
    public String level;//                等级
    public String totalRedPacketBalance;//                可提余额
    public String photo;
    public String staffUserId;// 员工id

    public int flag;

    public BossDZBean(String name, String designerUserId, int count) {
        this.name = name;
        this.designerUserId = designerUserId;
        this.count = count;
    }
    public BossDZBean(){

    }
}
