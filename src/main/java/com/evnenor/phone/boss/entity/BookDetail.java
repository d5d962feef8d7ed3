/*
 * Plain data holder for one appointment's details, with customer, designer, branch, timing, status
 * and money fields plus a list of consumption detail entries; fields are public and set directly,
 * with no logic.
 */
package com.evnenor.phone.boss.entity;

import java.util.List;

/**
 * 美店预约 和美店接单详情实体类
 */
public class BookDetail {

    public String address;
    public String arriveTime;
    public String addTime;
    public String serviceItem;
    public String designerUserId;
    public String monetary;
    public int appointmentId;
    public int branchId;
    public int status;
    public String userName;
    public String city;
    public String designerName;
    public String reservationNumber;
    public String level;
    public String userNick;
    public String branchName;
    public int accountType;
    public int type;
    public String userId;
    public String userPhoto;
    public int userGender;
    public String designerPhoto;
    public String reservationMessage;
    public String telephone;
    /**
     * Stays null until assigned, so readers should check before iterating.
     */
    public List<ConsumptonDetails> consumptonDetails;


}
