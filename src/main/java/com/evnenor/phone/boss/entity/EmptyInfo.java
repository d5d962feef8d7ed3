/*
 * Public-field holder for one staff member's profile: identity, role, photo, gender and level.
 */
package com.evnenor.phone.boss.entity;

/**
 * 美店所有美容师实体类
 */
public class EmptyInfo {

    public String nickName;
    public String userId;
    public int role;
    public String photo;
    public int gender;
    public String name;
    public String level;

}
