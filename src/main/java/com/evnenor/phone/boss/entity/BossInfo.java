/*
 * Holds a user profile of ids, branch, names, contact, level, token and rule flags, and persists
 * most of it to shared preferences. Each setter writes the value to preferences and then to a
 * field. Each String getter returns that field and loads it from preferences first while it is
 * null. Two preference helpers are used, each with its own keys, so a value has to be read through
 * the same helper and key it was written with. The int getters for gender, video rules and hair
 * package rules skip the cache and read preferences on every call.
 */
package com.evnenor.phone.boss.entity;

import com.telrivio.library.utils.SPUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;

public class BossInfo {

    /**
     * Like the other private String fields, null here means not yet loaded, so the matching getter
     * reads preferences on first access and then reuses this value.
     */
    private String systemId;

    private String groupCode;

    private String branchId;

    private String branchName;

    private String userId;

    private String name;

    private String nickName;

    /**
     * Holds only the last value read or written, because getGender refreshes it from preferences
     * on each call.
     */
    private int gender;

    private String photo;

    private String mobile;

    /**
     * Public and not stored in preferences, like redPacketStatus and invitationCode, so it lives
     * only in this instance.
     */
    public String address;

    private String level;

    private String rongToken;

    private int videoRules;

    private int hairpackageRules;

    // 0未使用，1已使用
    public int redPacketStatus;
    /**
     * 美店接邀请码
     **/
    public String invitationCode;

    /**
     * A non-null cache is returned as is, so a later write by another BossInfo instance is not
     * seen here; if the stored value comes back null, the next call reads again.
     */
    public String getGroupCode() {
        if (groupCode == null) {
            groupCode = SPUtils.getSharePreStr(ApplicationEx.getInstance(), "userGroupCode");
        }
        return groupCode;
    }

    /**
     * Preferences are written first and the field second, so a fresh instance reads back the same
     * value under userGroupCode.
     */
    public void setGroupCode(String groupCode) {
        SPUtils.putSharePre(ApplicationEx.getInstance(), "userGroupCode", groupCode);
        this.groupCode = groupCode;
    }

    public String getSystemId() {
        if (systemId == null) {
            // Uses SharedPregerencesUtils with an empty-string default, unlike the SPUtils-backed
            // getters such as getGroupCode.
            systemId = SharedPregerencesUtils.getString(ApplicationEx.getInstance(), "systemId", "");
        }
        return systemId;
    }

    public void setSystemId(String systemId) {
        SharedPregerencesUtils.putString(ApplicationEx.getInstance(), "systemId", systemId);
        this.systemId = systemId;
    }

    public String getUserId() {
        if (userId == null) {
            // The key is spelled userUsreid, and setUserId writes the same spelling, so both must
            // change together.
            userId = SPUtils.getSharePreStr(ApplicationEx.getInstance(), "userUsreid");
        }
        return userId;
    }

    public void setUserId(String userId) {
        SPUtils.putSharePre(ApplicationEx.getInstance(), "userUsreid", userId);
        this.userId = userId;
    }

    public String getBranchId() {
        if (branchId == null) {
            // The value read here is replaced on the next line, so the result comes from
            // userBranchid through SPUtils.
            branchId = SharedPregerencesUtils.getString(ApplicationEx.getInstance(), "branchId", "");
            branchId = SPUtils.getSharePreStr(ApplicationEx.getInstance(), "userBranchid");
        }
        return branchId;
    }

    public void setBranchId(String branchId) {
        // Saved under both keys, so the two stores stay in step with the key getBranchId reads.
        SharedPregerencesUtils.putString(ApplicationEx.getInstance(), "branchId", branchId);
        SPUtils.putSharePre(ApplicationEx.getInstance(), "userBranchid", branchId);
        this.branchId = branchId;
    }

    public String getBranchName() {
        if (branchName == null) {
            branchName = SharedPregerencesUtils.getString(ApplicationEx.getInstance(), "branchName", "");
        }
        return branchName;
    }

    public void setBranchName(String branchName) {
        SharedPregerencesUtils.putString(ApplicationEx.getInstance(), "branchName", branchName);
        this.branchName = branchName;
    }

    public String getName() {
        if (name == null) {
            name = SPUtils.getSharePreStr(ApplicationEx.getInstance(), "userName");
        }
        return name;
    }

    public void setName(String name) {
        SPUtils.putSharePre(ApplicationEx.getInstance(), "userName", name);
        this.name = name;
    }

    public String getNickName() {
        if (nickName == null) {
            nickName = SharedPregerencesUtils.getString(ApplicationEx.getInstance(), "nickName", "");
        }
        return nickName;
    }

    public void setNickName(String nickName) {
        SharedPregerencesUtils.putString(ApplicationEx.getInstance(), "nickName", nickName);
        this.nickName = nickName;
    }

    public int getGender() {
        // No null check, so preferences are read on every call.
        gender = SharedPregerencesUtils.getInt(ApplicationEx.getInstance(), "gender");
        return gender;
    }

    public void setGender(int gender) {
        SharedPregerencesUtils.putInt(ApplicationEx.getInstance(), "gender", gender);
        this.gender = gender;
    }

    public String getPhoto() {
        if (photo == null) {
            photo = SPUtils.getSharePreStr(ApplicationEx.getInstance(), "userPhoto");
        }
        return photo;
    }

    public void setPhoto(String photo) {
        SPUtils.putSharePre(ApplicationEx.getInstance(), "userPhoto", photo);
        this.photo = photo;
    }

    public String getMobile() {
        if (mobile == null) {
            mobile = SharedPregerencesUtils.getString(ApplicationEx.getInstance(), "mobile", "");
        }
        return mobile;
    }

    public void setMobile(String mobile) {
        // Stored under both mobile and userPhone, but getMobile reads back only the mobile key.
        SharedPregerencesUtils.putString(ApplicationEx.getInstance(), "mobile", mobile);
        SPUtils.putSharePre(ApplicationEx.getInstance(), "userPhone", mobile);
        this.mobile = mobile;
    }

    public String getLevel() {
        if (level == null) {
            level = SharedPregerencesUtils.getString(ApplicationEx.getInstance(), "level", "");
        }
        return level;
    }

    public void setLevel(String level) {
        SharedPregerencesUtils.putString(ApplicationEx.getInstance(), "level", level);
        this.level = level;
    }

    public String getRongToken() {
        if (rongToken == null) {
            rongToken = SharedPregerencesUtils.getString(ApplicationEx.getInstance(), "rongToken", "");
        }
        return rongToken;
    }

    public void setRongToken(String rongToken) {
        SharedPregerencesUtils.putString(ApplicationEx.getInstance(), "rongToken", rongToken);
        this.rongToken = rongToken;
    }

    public int getVideoRules() {
        // Read fresh on each call, like getGender.
        videoRules = SharedPregerencesUtils.getInt(ApplicationEx.getInstance(), "videoRules");
        return videoRules;
    }

    public void setVideoRules(int videoRules) {
        SharedPregerencesUtils.putInt(ApplicationEx.getInstance(), "videoRules", videoRules);
        this.videoRules = videoRules;
    }

    public int getHairpackageRules() {
        // Read fresh on each call, like getGender.
        hairpackageRules = SharedPregerencesUtils.getInt(ApplicationEx.getInstance(), "hairpackageRules");
        return hairpackageRules;
    }

    public void setHairpackageRules(int hairpackageRules) {
        SharedPregerencesUtils.putInt(ApplicationEx.getInstance(), "hairpackageRules", hairpackageRules);
        this.hairpackageRules = hairpackageRules;
    }
}
