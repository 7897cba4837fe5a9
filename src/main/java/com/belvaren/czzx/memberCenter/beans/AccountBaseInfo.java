/*
 * A Gson-mapped snapshot of the user's base info. Most fields are private with getters, a few
 * profile and third-party binding fields also have setters, and nested beans hold the groups,
 * audits, posting ban and reward. objectFromData turns a parse failure into null instead of
 * throwing. getUserReward never returns null. Gson fills fields by name, so each field name must
 * match its JSON key.
 */
package com.belvaren.czzx.memberCenter.beans;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * The user's base info from getUserBaseInfoDy: profile, points, bound third-party accounts,
 * pending audits, posting ban, the H5 session cookie, the remuneration and the interaction badges.
 * Mapped by Gson.
 */
public class AccountBaseInfo implements Serializable {
    private String nickName;
    private String faceUrl;
    private String mobile;
    /**
     * A primitive, so a missing scores key reads as 0 rather than null.
     */
    private int scores;
    private String loginTime;
    /**
     * The cookie that the H5 pages use for this login.
     */
    private String nac_h5_cookie;
    private String unionid;
    /**
     * Each bound third-party account comes as a name field and a code field. Only the wx, qq and
     * wb pairs have setters; the apple and hw pairs are read-only.
     */
    private String wxname;
    private String wxcode;
    private String qqname;
    private String qqcode;
    private String wbname;
    private String wbcode;
    private String applename;
    private String applecode;
    private String hwName;
    private String hwCode;
    /**
     * These lists and beans stay null when the JSON lacks them; only userReward gets a default, in
     * its getter.
     */
    private List<UserGroupInfoEntity> userGroupInfo;
    private List<AuditStatusBean> auditStatusList;
    private shutUpInfoBean shutUpInfo;
    private userRewardBean userReward;
    private Account.InteractionEntity interaction;

    /** Parses the JSON; null when it is not a user object. */
    public static AccountBaseInfo objectFromData(String str) {
        // Any exception, not only a syntax error, is printed and turned into null, so callers must
        // check the result.
        try {
            return new Gson().fromJson(str, AccountBaseInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public int getScores() {
        return scores;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getNac_h5_cookie() {
        return nac_h5_cookie;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getWxname() {
        return wxname;
    }

    public void setWxname(String wxname) {
        this.wxname = wxname;
    }

    public String getWxcode() {
        return wxcode;
    }

    public void setWxcode(String wxcode) {
        this.wxcode = wxcode;
    }

    public String getQqname() {
        return qqname;
    }

    public void setQqname(String qqname) {
        this.qqname = qqname;
    }

    public String getQqcode() {
        return qqcode;
    }

    public void setQqcode(String qqcode) {
        this.qqcode = qqcode;
    }

    public String getWbname() {
        return wbname;
    }

    public void setWbname(String wbname) {
        this.wbname = wbname;
    }

    public String getWbcode() {
        return wbcode;
    }

    public void setWbcode(String wbcode) {
        this.wbcode = wbcode;
    }

    public String getApplename() {
        return applename;
    }

    public String getApplecode() {
        return applecode;
    }

    public String getHwName() {
        return hwName;
    }

    public String getHwCode() {
        return hwCode;
    }

    public List<UserGroupInfoEntity> getUserGroupInfo() {
        return userGroupInfo;
    }

    public List<AuditStatusBean> getAuditStatusList() {
        return auditStatusList;
    }

    public shutUpInfoBean getShutUpInfo() {
        return shutUpInfo;
    }

    public userRewardBean getUserReward() {
        // Creates an empty reward on first use, with all fields null, and keeps it, so later calls
        // return the same object.
        if (userReward == null) {
            userReward = new userRewardBean();
        }
        return userReward;
    }

    public Account.InteractionEntity getInteraction() {
        return interaction;
    }

    /** A member group the user belongs to. */
    public static class UserGroupInfoEntity implements Serializable {
        private String id;

        public String getId() {
            return id;
        }
    }

    /** A profile change under review: type 1 is a new face, type 2 a new nickname. */
    public static class AuditStatusBean implements Serializable {
        /**
         * Which of the two audit fields is meaningful depends on type.
         */
        public int type;
        public String auditFaceUrl;
        public String auditNickName;
    }

    /** The posting ban: shutUpStatus "1" means banned, shutUpReason says why. */
    public static class shutUpInfoBean implements Serializable {
        /**
         * A string, so the check is against "1" and not the number 1.
         */
        public String shutUpStatus;
        public String shutUpReason;
    }

    /** The user's reward (remuneration) summary. */
    public static class userRewardBean implements Serializable {
        public String rewardUnit;
        public String userRewardUrl;
        public String canApplyRewardCount;
    }

    /** The user's subscription settings; no member of it is read yet. */
    public static class userSubscribeBean implements Serializable {
    }
}
