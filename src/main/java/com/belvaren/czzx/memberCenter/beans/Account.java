/*
 * Holds the signed-in member's profile as parsed from server JSON with Gson, and turns it back
 * into JSON or into request bodies. The static helpers parse either a whole JSON string or the
 * value found under one key into an Account, a list of accounts or the nested interaction types.
 * They also build the user-info upload body and the logout body, and derive an MD5 of the password
 * kept in private preferences. Several getters swap a null or blank field for a default and store
 * it, so reading them changes the object that objectToString later writes out.
 */
package com.belvaren.czzx.memberCenter.beans;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.RandomUtils;
import com.belvaren.czzx.util.StringUtils;

import app.login.LoginSession;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.user.UserManager;
import app.presenter.SignUtil;

/**
 * Implements Serializable, so every field type must also be serializable for Java serialization of
 * an Account to succeed; the nested InteractionEntity and ListEntity types are.
 */
public class Account implements Serializable {
    private boolean success;
    private boolean firstRegister;
    private String msg;
    private String mobile;
    /**
     * Gson builds Account through its implicit no-arg constructor, so this initializer runs and a
     * response without countryCode leaves it as "".
     */
    private String countryCode="";
    private String nickName;
    private String faceUrl;
    private int sex;
    private String sid;
    private int uid;
    private String fullName;
    private int uType;
    private String address;
    private String userDes;
    private int inviteNum;
    private String bindDataCode;
    private String userCover;
    private AccountBaseInfo.userRewardBean userReward;

    private int scores;

    /**
     * Set only through the setter or JSON; isNeedBindPhone does not read this flag and works from
     * uType instead.
     */
    private boolean isThirdPartyLogin;//是用三方登录的
    public String userID;
    private InteractionEntity interaction;

    public String code;

    private ArrayList<AccountBaseInfo.UserGroupInfoEntity> userGroupInfo;//会员等级
    private AccountBaseInfo.userSubscribeBean userSubscribe;  //会员订阅
    public String inviteCode;   //邀请码

    /**
     * Stores "" on first read, so a later objectToString writes "address":"" where Gson would
     * otherwise leave out a null field.
     */
    public String getAddress() {
        if (address == null) {
            address = "";
        }
        return address;
    }

    public String getBindDataCode() {
        return bindDataCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public InteractionEntity getInteraction() {
        return interaction;
    }

    public int getInviteNum() {
        return inviteNum;
    }

    public String getMobile() {
        // A mobile that StringUtils.isBlank rejects becomes "" and is stored, so callers such as
        // getPostUserInfo never get null here.
        if (StringUtils.isBlank(mobile)) {
            mobile = "";
        }
        return mobile;
    }

    public String getMsg() {
        return msg;
    }

    public String getNickName() {
        return nickName;
    }

    public int getScores() {
        return scores;
    }

    public int getSex() {
        return sex;
    }

    public String getSid() {
        return sid;
    }

    public int getUid() {
        return uid;
    }

    public String getUserCover() {
        // Same lazy default as mobile: a blank cover becomes "" and is kept.
        if (StringUtils.isBlank(userCover)) {
            userCover = "";
        }
        return userCover;
    }

    public String getUserDes() {
        return userDes;
    }

    public ArrayList<AccountBaseInfo.UserGroupInfoEntity> getUserGroupInfo() {
        return userGroupInfo;
    }

    public AccountBaseInfo.userRewardBean getUserReward() {
        // Creates an empty reward bean on first access and keeps it, so later calls return the
        // same instance and changes to it stay with this Account.
        if (userReward == null) {
            userReward = new AccountBaseInfo.userRewardBean();
        }
        return userReward;
    }

    public AccountBaseInfo.userSubscribeBean getUserSubscribe() {
        return userSubscribe;
    }

    public int getuType() {
        return uType;
    }

    public boolean isFirstRegister() {
        return firstRegister;
    }

    public boolean isIsThirdPartyLogin() {
        return isThirdPartyLogin;
    }

    /**
     * All three conditions must hold. For example, uType 2, a null mobile and the config flag
     * true: getMobile returns "", which is blank, so the result is true. With uType 0 the result
     * is false whatever the phone or config say. The config is read from the application instance
     * on every call.
     */
    public boolean isNeedBindPhone() {
        // This local shadows the field of the same name; any positive uType counts as third-party
        // here.
        boolean isThirdPartyLogin = getuType() > 0;
        boolean phoneNumNull = StringUtils.isBlank(getMobile());
        boolean mustBingPhone = ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone;
        return isThirdPartyLogin && phoneNumNull && mustBingPhone;
    }
                      
    public boolean isSuccess() {
        return success;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBindDataCode(String bindDataCode) {
        this.bindDataCode = bindDataCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setFirstRegister(boolean firstRegister) {
        this.firstRegister = firstRegister;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setInteraction(InteractionEntity interaction) {
        this.interaction = interaction;
    }

    public void setInviteNum(int inviteNum) {
        this.inviteNum = inviteNum;
    }

    public void setIsThirdPartyLogin(boolean isThirdPartyLogin) {
        this.isThirdPartyLogin = isThirdPartyLogin;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setScores(int scores) {
        this.scores = scores;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUserCover(String userCover) {
        this.userCover = userCover;
    }

    public void setUserDes(String userDes) {
        this.userDes = userDes;
    }

    public void setUserGroupInfo(ArrayList<AccountBaseInfo.UserGroupInfoEntity> userGroupInfo) {
        this.userGroupInfo = userGroupInfo;
    }

    public void setUserReward(AccountBaseInfo.userRewardBean userReward) {
        this.userReward = userReward;
    }

    public void setUserSubscribe(AccountBaseInfo.userSubscribeBean userSubscribe) {
        this.userSubscribe = userSubscribe;
    }

    public void setuType(int uType) {
        this.uType = uType;
    }

    /**
     * Gson returns null for null or empty input, and malformed JSON throws, because nothing here
     * catches it.
     */
    public static List<Account> arrayAccountFromData(String str) {

        Type listType = new TypeToken<ArrayList<Account>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Reads the stored password from the private "user_info" preferences. MD5 runs only on the
     * decrypted text, so an empty stored value is returned as "" without calling SignUtil or
     * RandomUtils.
     */
    public static String getAesToMd5Pwd(Context context) {
        String pwd = "";
        try {
            pwd = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("password", "");
            if (!StringUtils.isEmpty(pwd)) {
                pwd = SignUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", pwd);
                pwd = RandomUtils.md5(pwd);
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return pwd;
    }

    //获取上传个人中心的数据
    public static String getPostUserInfo(Account account, String pwd) {
        // org.json drops a key when put is given null, so a null nickName or faceUrl leaves that
        // key out of the body. userPhone and loginName both come from getMobile, which never
        // yields null. Any exception while building returns null rather than a partial body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", "examplesite");
            jsonObject.put("userID", account.getUid());
            jsonObject.put("password", pwd);
            jsonObject.put("nickName", account.getNickName());
            jsonObject.put("userPhone", account.getMobile());
            jsonObject.put("loginName", account.getMobile());
            jsonObject.put("faceUrl", account.getFaceUrl());
            jsonObject.put("uType", account.getuType());
            // deviceID is taken from the shared common-params map, so that map must already hold
            // it for the key to appear.
            jsonObject.put("deviceID", CommonParams.getCommonParams().get("deviceID"));
            String loginTime = UserManager.getInstance().getLoginTime();
            // loginTime is sent only when UserManager holds a non-blank value.
            if (!StringUtils.isBlank(loginTime)) {
                jsonObject.put("loginTime", loginTime);
            }
            // openID is included only for a non-zero uType, matching the rule isNeedBindPhone uses
            // for third-party accounts; unionid is added whenever LoginSession holds a non-blank
            // one, whatever the uType.
            if (account.getuType() != 0) {
                jsonObject.put("openID", LoginSession.getInstance().getOpenId());
            }
            String unionid = LoginSession.getInstance().getUnionId();
            if (!StringUtils.isBlank(unionid)) {
                jsonObject.put("unionid", unionid);
            }
        } catch (Exception e) {
            return null;
        }
        return jsonObject.toString();
    }

    /**
     * Catches every exception, including Gson syntax errors, and returns null; empty input also
     * gives null.
     */
    public static Account objectFromData(String str) {
        try {
            return new Gson().fromJson(str, Account.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * getString returns the value under key as text, so a nested object is handed to Gson as its
     * JSON source. A missing key or invalid outer JSON gives null; Gson errors on the inner text
     * are not caught.
     */
    public static Account objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), Account.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Serializes the raw fields: null fields are omitted, while fields already filled in by the
     * lazy getters appear as "".
     */
    public static String objectToString(Account infoesBean) {
        Gson gson = new Gson();
        return gson.toJson(infoesBean);
    }

    /**
     * A JSON error here yields an empty list, unlike the single-object variant, which yields null.
     */
    public static List<Account> arrayAccountFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<Account>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }

    public static String userLogout(String userId) {

        // An empty or null id is sent as the text "null", so the userID key is always present in
        // the body.
        if (StringUtils.isEmpty(userId)) userId = "null";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userID", userId);
        } catch (Exception e) {
            // Any exception while building the body returns null to the caller.
            return null;
        }
        return jsonObject.toString();
    }


    /**
     * Holds a list of entries with count, qid and type, all kept as strings exactly as the server
     * sends them, with the same family of parse helpers as Account.
     */
    public static class InteractionEntity implements Serializable {

        private List<ListEntity> list;

        public static class ListEntity implements Serializable {


            private String count;
            private String qid;
            private String type;

            public String getCount() {
                return count;
            }

            public String getQid() {
                return qid;
            }

            public String getType() {
                return type;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public void setQid(String qid) {
                this.qid = qid;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Malformed JSON throws out of this method; null or empty input gives null.
             */
            public static List<ListEntity> arrayListEntityFromData(String str) {

                Type listType = new TypeToken<ArrayList<ListEntity>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            /**
             * Has no catch, so syntax errors reach the caller, unlike
             * Account.objectFromData(String).
             */
            public static ListEntity objectFromData(String str) {

                return new Gson().fromJson(str, ListEntity.class);
            }

            /**
             * Returns null when the outer JSON is invalid or the key is missing.
             */
            public static ListEntity objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), ListEntity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            /**
             * Returns an empty list on JSON errors so callers can iterate without a null check.
             */
            public static List<ListEntity> arrayListEntityFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    Type listType = new TypeToken<ArrayList<ListEntity>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList();
            }
        }

        /**
         * May return null when the JSON had no list; callers must check before iterating.
         */
        public List<ListEntity> getList() {

            return list;
        }

        public void setList(List<ListEntity> list) {

            this.list = list;
        }

        /**
         * Unguarded parse: null for empty input, an exception for malformed JSON.
         */
        public static InteractionEntity objectFromData(String str) {

            return new Gson().fromJson(str, InteractionEntity.class);
        }

        /**
         * Returns null straight from the catch when the key is missing or the outer JSON is
         * invalid.
         */
        public static InteractionEntity objectFromData(String str, String key) {
            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), InteractionEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        public static List<InteractionEntity> arrayInteractionEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<InteractionEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * As in the other keyed list parsers, a JSON error gives an empty list rather than null.
         */
        public static List<InteractionEntity> arrayInteractionEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<InteractionEntity>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();
        }
    }
}
