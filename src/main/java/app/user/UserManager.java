/*
 * Holds the logged-in account for the whole app. The static fields hold the account info and the
 * login flags, and the instance holds display values derived from them: nickname, avatar, group
 * ids and values still under audit. loadAccountInfo fetches the account info, refreshUserInfo
 * derives the instance fields, and sticky EventBus events tell screens what changed. Binding a
 * third-party account runs through bindThirdParty twice: the first pass checks that the app is
 * installed and starts ShareSDK authorization, and the authorization callback sets authorizing and
 * calls bindThirdParty again, which then goes straight to the server request.
 */
package app.user;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDKCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.bean.userBindOtherBean;
import com.belvaren.czzx.common.CommonEvents;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.common.SignUtils;
import com.belvaren.czzx.common.BundleUtil;
import com.belvaren.czzx.hybrid.HybridManager;
import com.belvaren.czzx.memberCenter.beans.AccountBaseInfo;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.util.AppInstallChecker;
import com.belvaren.czzx.widget.materialdialogs.MaterialDialog;

import callback.ResultCallback;
import app.api.ApiClient;
import logging.Logger;
import app.login.LoginSession;
import app.cache.CacheManager;
import toast.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserManager {
    /**
     * Set to null by logout, so the next getInstance builds a new object whose display fields and
     * authorization flags start from their defaults.
     */
    private static UserManager instance;
    /**
     * At most one loading dialog is tracked; showLoadingDialog dismisses the old one before
     * replacing it.
     */
    private MaterialDialog loadingDialog;
    private String logTag = "UserCommon";
    /**
     * Comma-separated user group ids rebuilt by refreshUserInfo, for example "3,7"; empty when the
     * account has no groups.
     */
    public volatile String groupIds = "";
    /**
     * Set from audit status entries of type 1 by refreshUserInfo; while it is true, accountInfo's
     * face URL holds the pending auditFaceUrl.
     */
    public boolean hasAuditFace = false;
    public String auditFaceUrl = "";
    public String faceUrl = "";
    /**
     * Set from audit status entries of type 2, mirroring hasAuditFace for the nickname.
     */
    public boolean hasAuditNick = false;
    public String auditNickName = "";
    public String nickName = "";
    /**
     * One flag per platform, raised in startAuthorize and cleared by every listener outcome. While
     * a flag is up, bindThirdParty only shows a waiting toast for that platform.
     */
    private boolean authorizingQQ = false;
    private boolean authorizingSina = false;
    private boolean authorizingWechat = false;
    //判断是否连续点击 绑定按钮
    private volatile boolean authorizing = false;
    /**
     * Static, so every instance, including a new one after logout, reads the same account data.
     */
    public static volatile AccountBaseInfo accountInfo;
    public static volatile boolean isLoggedIn = false;
    public static volatile boolean isSessionValid = false;


    /**
     * Dismisses any earlier dialog first, then shows a non-cancelable indeterminate progress
     * dialog with the app's dialog colour and typeface.
     */
    private void showLoadingDialog(Context context, String text) {
        dismissLoadingDialog();
        loadingDialog = new MaterialDialog.Builder(context).content(text)
                .cancelable(false).widgetColor(ReaderApplication.getInstace().dialogColor)
                .progress(true, 0).progressIndeterminateStyle(false).typeface
                        (ReaderApplication.getInstace().getTypeface(), ReaderApplication
                                .getInstace().getTypeface()).show();
    }

    /**
     * 绑定第三方账号接口地址
     */
    private String getBindUrl() {
        return "https://h5.portal.example/api/userBindOther";
    }

    /**
     * The flag string picks which per-platform flag to raise; null or an unknown value raises
     * none. Nothing here dismisses the loading dialog that bindThirdParty showed; the listener
     * does that on each outcome.
     */
    private void startAuthorize(final Context context, final String type, final Platform plat, String flag, ResultCallback callback) {
        if (flag == null || !flag.equals("isAuthorizeQQ")) {
            if (flag == null || !flag.equals("isAuthorizeSina")) {
                if (flag != null && flag.equals("isAuthorizeWechat")) {
                    authorizingWechat = true;
                }
            } else {
                authorizingSina = true;
            }
        } else {
            authorizingQQ = true;
        }
        // Drops any stored authorization for the platform before showUser asks for it.
        plat.removeAccount(true);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // Only when action is 8 is the platform name worked out. For WeChat this branch
                // also saves the unionid from the result through LoginSession, which casts the
                // context to Activity, so the context must be one here.
                if (action == 8) {
                    String plat_name = "qq";
                    if (!QZone.NAME.equals(platform.getName())) {
                        if (SinaWeibo.NAME.equals(platform.getName())) {
                            plat_name = context.getResources().getString(R.string.ssdk_sinaweibo);
                        } else if (Wechat.NAME.equals(platform.getName())) {
                            plat_name = context.getResources().getString(R.string.weixin);
                            String bind_unionid = BundleUtil.getString(res, "unionid");
                            LoginSession.getInstance().saveUnionId((Activity) context, bind_unionid);
                        } else {
                            platform.getName();
                        }
                    }
                }
                // The id and name come from the platform's stored user data; a non-blank
                // "nickname" in the result replaces that name.
                String id = platform.getDb().getUserId();
                String name = platform.getDb().getUserName();
                if (!(res == null || StringUtils.isBlank((String) res.get("nickname")))) {
                    name = (String) res.get("nickname");
                }
                Logger.d(logTag, "res===" + res);
                Logger.d(logTag, "User Name===" + name);
                Logger.d(logTag, "User ID===" + id);
                // These codes match bindThirdParty's uType branches: Weibo gives "1", WeChat gives
                // "3", and anything else, QQ included, gives "2".
                String uType = "2";
                if (platform.toString().contains("SinaWeibo")) {
                    uType = "1";
                } else if (platform.toString().contains("Wechat")) {
                    uType = "3";
                }
                dismissLoadingDialog();
                // Setting authorizing before the call below is what sends the second
                // bindThirdParty pass past the install check and into the server request.
                authorizing = true;
                authorizingSina = false;
                authorizingQQ = false;
                authorizingWechat = false;
                bindThirdParty(context, uType, id, name, type, callback);
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                // Error and cancel both clear every flag, so a new attempt can start on any
                // platform.
                authorizing = false;
                authorizingSina = false;
                authorizingQQ = false;
                authorizingWechat = false;
                ToastUtils.show("授权失败，请稍后重试");
                dismissLoadingDialog();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                authorizing = false;
                authorizingSina = false;
                authorizingQQ = false;
                authorizingWechat = false;
                ToastUtils.show("取消授权");
                dismissLoadingDialog();
            }
        });
        plat.SSOSetting(false);
        // Starts authorization; the outcome arrives only through the listener set above.
        plat.showUser(null);
    }

    /**
     * Clears the static login state and the instance, and tells the hybrid layer the user is
     * logged out. It does not clear the cached token.
     */
    public static void logout() {
        HybridManager.get().updateLoginState(false);
        UserManager.isSessionValid = false;
        UserManager.isLoggedIn=false;
        accountInfo=null;
        instance=null;
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * A platform counts as bound only when both its code and its nickname are non-blank; either
     * one blank, or no account loaded, gives false.
     */
    public boolean isWeiboBound() {
        if (accountInfo == null) {
            return false;
        }
        String wb_code = accountInfo.getWbcode();
        String wb_nickname = accountInfo.getWbname();
        boolean isWeiboBound = false;
        if (!StringUtils.isBlank(wb_nickname) && !StringUtils.isBlank(wb_code)) {
            isWeiboBound = true;
        }
        return isWeiboBound;
    }

    public boolean isWechatBound() {
        if (accountInfo == null) {
            return false;
        }
        String wx_code = accountInfo.getWxcode();
        String wx_nickname = accountInfo.getWxname();
        boolean isWeixinBound = false;
        if (!StringUtils.isBlank(wx_nickname) && !StringUtils.isBlank(wx_code)) {
            isWeixinBound = true;
        }
        return isWeixinBound;
    }

    /**
     * Reads the logged-in user's base info into accountInfo, as WebViewUtils does, then
     * refreshes the fields from it and has the screens show the login again, with the user's
     * points, interaction badges and remuneration.
     */
    public static void loadAccountInfo(final String uid) {
        ApiClient.getInstance().requestSigned("/api/getUserBaseInfoDy", SignUtils.buildUserParams(uid, "", false), uid, new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                // The static field is replaced before refreshUserInfo, because that method reads
                // it.
                accountInfo = AccountBaseInfo.objectFromData((String) result);
                getInstance().refreshUserInfo();
                com.belvaren.czzx.memberCenter.beans.Account account = ReaderApplication.getInstace().getAccountInfo();
                // Sticky events are kept by EventBus, so a screen that registers later still gets
                // the latest login and points data.
                EventBus.getDefault().postSticky(new CommonEvents.LoginRefreshEvent(account));
                // The user centres' points, invite count, interaction badges and remuneration.
                CommonEvents.JiFenMessageEvent points = new CommonEvents.JiFenMessageEvent();
                points.totalScores = accountInfo.getScores();
                // The invite count comes from the application's own account object and is 0 when
                // the application has none.
                points.inviteNum = account == null ? 0 : account.getInviteNum();
                points.interaction = accountInfo.getInteraction();
                points.userReward = accountInfo.getUserReward();
                EventBus.getDefault().postSticky(points);
            }

            @Override
            public void onFailure(Object result) {
                // On failure the account info and derived fields keep their previous values; only
                // a log line is written.
                Logger.info("UserManager", "getUserBaseInfo failed: " + result);
            }
        });
    }

    /**
     * Copies nickname, avatar and group ids from accountInfo, then applies pending audits. The
     * nickName and faceUrl fields are copied before the audit loop, so they keep the server values
     * while accountInfo is given the audited ones. With no account loaded nothing changes.
     */
    public void refreshUserInfo() {
        try {
            if (accountInfo != null) {
                this.nickName = accountInfo.getNickName();
                this.faceUrl = accountInfo.getFaceUrl();
                if (accountInfo.getUserGroupInfo() == null || accountInfo.getUserGroupInfo().size() <= 0) {
                    this.groupIds = "";
                } else {
                    this.groupIds = "";
                    for (AccountBaseInfo.UserGroupInfoEntity groupInfo : accountInfo.getUserGroupInfo()) {
                        // A comma goes in only once groupIds is non-empty, so groups with ids 3
                        // and 7 give "3,7" with no leading comma.
                        this.groupIds = this.groupIds + (StringUtils.isEmpty(this.groupIds) ? "" : ",") + groupInfo.getId();
                    }
                }
                // This early return clears both has-audit flags but leaves auditFaceUrl and
                // auditNickName as they were.
                if (accountInfo.getAuditStatusList() == null || accountInfo.getAuditStatusList().size() <= 0) {
                    this.hasAuditNick = false;
                    this.hasAuditFace = false;
                    return;
                }
                boolean hasface = false;
                boolean hasname = false;
                for (int i = 0; i < accountInfo.getAuditStatusList().size(); i++) {
                    // When the list holds several entries of the same type, the last one wins for
                    // both the audit field and accountInfo.
                    if (accountInfo.getAuditStatusList().get(i).type == 1) {
                        this.auditFaceUrl = accountInfo.getAuditStatusList().get(i).auditFaceUrl;
                        this.hasAuditFace = true;
                        accountInfo.setFaceUrl(accountInfo.getAuditStatusList().get(i).auditFaceUrl);
                        hasface = true;
                    }
                    if (accountInfo.getAuditStatusList().get(i).type == 2) {
                        this.auditNickName = accountInfo.getAuditStatusList().get(i).auditNickName;
                        this.hasAuditNick = true;
                        accountInfo.setNickName(accountInfo.getAuditStatusList().get(i).auditNickName);
                        hasname = true;
                    }
                }
                // Reached when the list held no face entry, so the audit values for the avatar are
                // reset.
                if (!hasface) {
                    this.auditFaceUrl = "";
                    this.hasAuditFace = false;
                    accountInfo.setFaceUrl(accountInfo.getFaceUrl());
                }
                if (!hasname) {
                    this.auditNickName = "";
                    this.hasAuditNick = false;
                    accountInfo.setNickName(accountInfo.getNickName());
                }
            }
        } catch (Exception e) {
            // An exception stops the update partway, leaving some fields new and some old.
            e.printStackTrace();
        }
    }

    /**
     * The first branch shows the loading dialog and checks that the app for the uType is installed
     * before authorizing. The second branch does the same for a WeChat unbind, but without a
     * loading dialog. Every other call, including the re-entry after authorization and unbinds of
     * other platforms, goes to the server request.
     */
    public void bindThirdParty(final Context context, final String uType, final String optionid, String nickName, final String type, final ResultCallback callback) {
        try {
            if ("bind".equals(type) && !authorizing) {
                showLoadingDialog(context, context.getResources().getString(R.string.login_shouquanzhong));
                if ("1".equals(uType)) {
                    if (authorizingSina) {
                        ToastUtils.show(context.getResources().getString(R.string.login_waiting));
                    } else {
                        // The check may answer through onCallback, which casts the result to
                        // Boolean and forwards it to checkInstalled.
                        AppInstallChecker.checkInstalled(context, "com.sina.weibo", new ShareSDKCallback() {
                            public void checkInstalled(Boolean installed) {
                                if (installed) {
                                    startAuthorize(context, type, new SinaWeibo(), "isAuthorizeSina", callback);
                                } else {
                                    ToastUtils.show(context.getString(R.string.open_error_not_install_sina));
                                    // When the app is missing, the loading dialog shown above is
                                    // dismissed here, since no authorization will do it.
                                    dismissLoadingDialog();
                                }
                            }

                            @Override
                            public void onCallback(Object result) {
                                checkInstalled((Boolean) result);
                            }
                        });
                    }
                } else if ("2".equals(uType)) {
                    if (authorizingQQ) {
                        ToastUtils.show(context.getResources().getString(R.string.login_waiting));
                    } else {
                        AppInstallChecker.checkInstalled(context, "com.tencent.mobileqq", new ShareSDKCallback() {
                            public void checkInstalled(Boolean installed) {
                                if (installed) {
                                    startAuthorize(context, type, new QZone(), "isAuthorizeQQ", callback);
                                } else {
                                    ToastUtils.show(context.getString(R.string.open_error_not_install_qq));
                                    dismissLoadingDialog();
                                }
                            }

                            @Override
                            public void onCallback(Object result) {
                                checkInstalled((Boolean) result);
                            }
                        });
                    }
                } else if ("3".equals(uType)) {
                    if (authorizingWechat) {
                        ToastUtils.show(context.getResources().getString(R.string.login_waiting));
                    } else {
                        AppInstallChecker.checkInstalled(context, "com.tencent.mm", new ShareSDKCallback() {
                            public void checkInstalled(Boolean installed) {
                                if (installed) {
                                    startAuthorize(context, type, new Wechat(), "isAuthorizeWechat", callback);
                                } else {
                                    ToastUtils.show(context.getString(R.string.open_error_not_install_wechat));
                                    dismissLoadingDialog();
                                }
                            }

                            @Override
                            public void onCallback(Object result) {
                                checkInstalled((Boolean) result);
                            }
                        });
                    }
                }
            } else if ("3".equals(uType) && "unbind".equals(type) && !authorizing) {
                if (authorizingWechat) {
                    ToastUtils.show(context.getResources().getString(R.string.login_waiting));
                } else {
                    AppInstallChecker.checkInstalled(context, "com.tencent.mm", new ShareSDKCallback() {
                        public void checkInstalled(Boolean installed) {
                            if (installed) {
                                startAuthorize(context, type, new Wechat(), "isAuthorizeWechat", callback);
                            } else {
                                ToastUtils.show(context.getString(R.string.open_error_not_install_wechat));
                            }
                        }

                        @Override
                        public void onCallback(Object result) {
                            checkInstalled((Boolean) result);
                        }
                    });
                }
            } else {
                // The encoded nickname is used both in the request map and in the signing string,
                // so the two match.
                final String encodedNickName = StringUtils.encode(nickName);
                HashMap<String, String> params = CommonParams.getCommonParams();
                String url = getBindUrl();
                String uid = params.get("uid");
                String unionid;
                HashMap<String, String> hashMap = new HashMap<>();
                // WeChat uses the unionid that LoginSession saved during authorization. If that is
                // blank while the account already has a non-blank bound unionid, the request is
                // refused with a toast and callback.onFailure(null).
                if ("3".equals(uType)) {
                    unionid = LoginSession.getInstance().getUnionId();
                    if (StringUtils.isBlank(unionid) && accountInfo != null) {
                        String binded_unionid = accountInfo.getUnionid();
                        if (!StringUtils.isBlank(binded_unionid) && !binded_unionid.equals(unionid)) {
                            ToastUtils.show("已绑定的微信和当前登录的微信不一致，请重新授权微信");
                            authorizing = false;
                            if (callback != null) {
                                callback.onFailure(null);
                            }
                            return;
                        }
                    }
                } else {
                    unionid = "";
                }
                // A null unionid becomes "", so neither the request nor the signing string carries
                // the text "null".
                if (unionid == null) {
                    unionid = "";
                }
                hashMap.put("unionid", unionid);
                // The parts are joined in a fixed order with no separators. With uid 42, uType 3,
                // code abc, unionid u1, nickname n and type bind, the string is "423abcu1nbind".
                final String param = uid + uType + optionid + unionid + encodedNickName + type;
                hashMap.put("uid", uid);
                hashMap.put("uType", uType);
                hashMap.put("code", optionid);
                hashMap.put("nickName", encodedNickName);
                hashMap.put("type", type);
                //调用网络接口，绑定第三方账号
                ApiClient.getInstance().requestWithSign(url, "/api/userBindOther", hashMap, param,
                        new ResultCallback() {
                            @Override
                            public void onFailure(Object error) {
                                handleError((String) error);
                            }

                            public void handleSuccess(String json) {
                                // Cleared first, so every response outcome frees the next attempt.
                                // An empty response returns without calling the callback at all.
                                authorizing = false;
                                if (!StringUtils.isEmpty(json)) {
                                    try {
                                        JSONObject object = new JSONObject(json);
                                        String msg = object.optString("msg", "");
                                        // A response with no success field is reported as an error
                                        // carrying the whole raw JSON.
                                        if (!object.has("success")) {
                                            handleError(json);
                                        } else if (!object.optBoolean("success")) {
                                            //适配session失效
                                            if (CommonParams.isTokenError
                                                    (msg)) {
                                                // On a token error the cached app_token is removed
                                                // and the same call is repeated. Since authorizing
                                                // is now false, a "bind" repeat goes back through
                                                // the install check and authorization, not straight
                                                // to the request.
                                                CacheManager.getInstance
                                                        (ReaderApplication.applicationContext)
                                                        .remove
                                                                ("app_token");
                                                bindThirdParty(context, uType, optionid, encodedNickName, type, callback);
                                            } else {
                                                handleError(json);
                                            }
                                        } else if (callback != null) {
                                            // The six bound-account fields are copied into
                                            // accountInfo so that the is...Bound checks reflect
                                            // the change without a refetch. This happens only when
                                            // a callback is given.
                                            userBindOtherBean bean = userBindOtherBean.objectFromData(json);
                                            if (bean != null) {
                                                if ((UserManager.accountInfo != null) && (bean
                                                        .getUserInfo() != null)) {
                                                    UserManager.accountInfo.setWxname(bean
                                                            .getUserInfo()
                                                            .getWxname());
                                                    UserManager.accountInfo.setWxcode(bean
                                                            .getUserInfo().getWxcode());
                                                    UserManager.accountInfo.setQqcode(bean
                                                            .getUserInfo().getQqcode());
                                                    UserManager.accountInfo.setQqname(bean
                                                            .getUserInfo().getQqname());
                                                    UserManager.accountInfo.setWbcode(bean
                                                            .getUserInfo().getWbcode());
                                                    UserManager.accountInfo.setWbname(bean
                                                            .getUserInfo
                                                                    ().getWbname());
                                                }
                                                callback.onSuccess(bean);
                                            } else {
                                                callback.onSuccess(null);
                                            }
                                        }
                                    } catch (Exception e2) {
                                        Logger.d("JSON", "JSON:" + e2.getMessage());
                                        // A parse failure is reported through handleError with the
                                        // exception message.
                                        handleError(e2.getMessage());
                                    }
                                }
                            }

                            // A non-blank error is wrapped in a userBindOtherBean as its msg, and
                            // a blank one gives onFailure(null). Without a callback it only clears
                            // authorizing.
                            public void handleError(String error) {
                                authorizing = false;
                                if (callback != null) {
                                    if (!StringUtils.isBlank(error)) {
                                        userBindOtherBean errorbean = new userBindOtherBean();
                                        errorbean.setMsg(error);
                                        callback.onFailure(errorbean);
                                        return;
                                    }
                                    callback.onFailure(null);
                                }
                            }

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(Object result) {
                                handleSuccess((String) result);
                            }
                        });
            }
        } catch (Exception e) {
            // An exception before the request starts, such as a failing resource lookup, is only
            // printed; the callback is not called and the flags stay as they were.
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when no account is loaded, like the other name and code getters below;
     * getShutUpInfo is the exception and returns null.
     */
    public String getAppleName() {
        if (accountInfo != null) {
           return accountInfo.getApplename();
        }
        return "";
    }

    public String getHuaweiName() {
        if (accountInfo != null) {
          return  accountInfo.getHwName();
        }
        return "";
    }

    public String getLoginTime() {
        if (accountInfo != null) {
            return accountInfo.getLoginTime();
        }
        return "";
    }

    public String getNacH5Cookie() {
        if (accountInfo != null) {
            return accountInfo.getNac_h5_cookie();
        }
        return "";
    }

    public String getQqCode() {
        if (accountInfo != null) {
            return accountInfo.getQqcode();
        }
        return "";
    }

    public String getQqName() {
        if (accountInfo != null) {
            return accountInfo.getQqname();
        }
        return "";
    }

    /**
     * Returns null without an account. ShutUpManager dereferences this result and relies on its
     * own catch in that case.
     */
    public AccountBaseInfo.shutUpInfoBean getShutUpInfo() {
        if (accountInfo != null) {
            return accountInfo.getShutUpInfo();
        }
        return null;
    }

    public String getUnionId() {
        if (accountInfo != null) {
           return accountInfo.getUnionid();
        }
        return "";
    }

    public String getWbCode() {
        if (accountInfo != null) {
            return accountInfo.getWbcode();
        }
        return "";
    }

    public String getWbName() {
        if (accountInfo != null) {
           return accountInfo.getWbname();
        }
        return "";
    }

    public String getWxCode() {
        if (accountInfo != null) {
            return accountInfo.getWxcode();
        }
        return "";
    }

    public String getWxName() {
        if (accountInfo != null) {
            return accountInfo.getWxname();
        }
        return "";
    }

    /**
     * Needs both the Apple code and the Apple name non-blank, the same rule as the other bound
     * checks.
     */
    public boolean isAppleBound() {
        if (accountInfo == null) {
            return false;
        }
        String apple_code = accountInfo.getApplecode();
        String apple_nickname = accountInfo.getApplename();
        boolean isAppleBound = false;
        if (!StringUtils.isBlank(apple_code) && !StringUtils.isBlank(apple_nickname)) {
            isAppleBound = true;
        }
        return isAppleBound;
    }

    /**
     * Needs both the Huawei code and the Huawei name non-blank.
     */
    public boolean isHuaweiBound() {
        if (accountInfo == null) {
            return false;
        }
        String huawei_code = accountInfo.getHwCode();
        String huawei_nickname = accountInfo.getHwName();
        boolean isHuaweiBound = false;
        if (!StringUtils.isBlank(huawei_code) && !StringUtils.isBlank(huawei_nickname)) {
            isHuaweiBound = true;
        }
        return isHuaweiBound;
    }

    /**
     * Needs both the QQ nickname and the QQ code non-blank; no account loaded gives false.
     */
    public boolean isQqBound() {
        if (accountInfo == null) {
            return false;
        }
        String qq_code = accountInfo.getQqcode();
        String qq_nickname = accountInfo.getQqname();
        boolean isQqBound = false;
        if (!StringUtils.isBlank(qq_nickname) && !StringUtils.isBlank(qq_code)) {
            isQqBound = true;
        }
        return isQqBound;
    }

}
