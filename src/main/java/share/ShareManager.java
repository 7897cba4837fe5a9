/*
 * Prepares share content for ShareSDK platforms and routes each share's outcome back into the app,
 * built around one lazily created instance. A caller first stores the share's context with
 * setShareInfo, setExtra and setWebView, then calls shareNews or sharePicture; those fill a
 * Platform.ShareParams, register this object as the platform's listener and start the share. The
 * SDK answers through onComplete, onCancel or onError, which pack the result into a Message and
 * hand it to UIHandler, so handleMessage shows the toast, reports or tracks the share and notifies
 * the web page. Every per-share value (newsId, pageUrl, platform codes) lives in fields of the
 * single instance, so a callback reads whatever the most recent share wrote. Static helpers also
 * build share URLs per content type and show dialogs that leave the app for another app or a
 * WeChat mini program.
 */
package share;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.ShareSDKCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.ThemeData;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.bean.Column;
import com.belvaren.czzx.common.CommonEvents;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.common.WebViewUtils;
import com.belvaren.czzx.common.FileUtils;
import com.belvaren.czzx.common.Analytics;
import com.belvaren.czzx.memberCenter.beans.Account;
import com.belvaren.czzx.newsdetail.model.EventReporter;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.util.AppInstallChecker;
import com.belvaren.czzx.welcome.beans.ConfigResponse;
import com.belvaren.czzx.widget.NewShareAlertDialogRecyclerview;
import com.belvaren.czzx.widget.materialdialogs.MaterialDialog;
import com.mob.MobSDK;
import com.mob.tools.utils.UIHandler;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import logging.Logger;
import events.ShareEvent;
import app.cache.CacheManager;
import app.user.UserManager;
import toast.ToastUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the SDK listener and as the UIHandler callback. Message what 1 carries a result text in
 * obj; what 2 carries an outcome code in arg1 (1 complete, 2 error, 3 cancel), the action in arg2
 * and the platform or Throwable in obj; what 3 carries a NotificationManager and a notification id
 * to cancel.
 */
public class ShareManager implements PlatformActionListener, Handler.Callback {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile ShareManager instance;
    /**
     * Second platform code passed to buildShareNotifyJson; recordPlatform sets it together with
     * platformCode.
     */
    private String altPlatformCode;
    private Context appContext;
    public String channelId;
    public Column column;
    private boolean isShareFlag = false;
    public String newsId;
    public String newsType;
    /**
     * URL of the share in progress; shareNews sets it and handleMessage clears it after a what 1
     * message.
     */
    private String pageUrl;
    /**
     * Code sent to reportNewsEvent; written by resolveChannelCode from a label or by
     * recordPlatform from a Platform object, and the last writer wins.
     */
    public String platformCode;
    public String shareChannelCode;
    /**
     * Used in ShareEvent tracking; keeps its default until recordPlatform matches a platform.
     */
    private String shareChannelName = "other";
    private int shareChannelType = 1;
    private String shareDesc;
    private String shareExtra = "";
    public int shareStatus = 0;
    public String shareTitle;
    public String shareType;
    /**
     * Page to call back with the share result; stays set on the singleton until setWebView
     * replaces it.
     */
    private WebView webView;

    /**
     * Matches the label against a fixed set exactly; a label that matches none leaves platformCode
     * at its previous value.
     */
    public void resolveChannelCode(String value) {
        if ("QQ\u7a7a\u95f4".equals(value)) {
            this.platformCode = "4";
        } else if ("QQ".equals(value)) {
            this.platformCode = "3";
        } else if ("\u77ed\u4fe1".equals(value)) {
            this.platformCode = "6";
        } else if ("\u90ae\u4ef6".equals(value)) {
            this.platformCode = "7";
        } else if ("\u5fae\u4fe1\u670b\u53cb\u5708".equals(value)) {
            this.platformCode = "2";
        } else if ("\u5fae\u4fe1\u597d\u53cb".equals(value)) {
            this.platformCode = "1";
        } else if ("\u65b0\u6d6a\u5fae\u535a".equals(value)) {
            this.platformCode = "9";
        }
        // In integral scene 0 the share is reported as soon as a channel is chosen; in scene 1
        // handleMessage reports it only after a successful result.
        if (ReaderApplication.getInstace().configBean.ShareSetting.share_integral_scene == 0) {
            EventReporter.getInstance().reportNewsEvent(this.newsId, this.newsType, this.shareType, this.platformCode, null);
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by back or outside taps; the positive button
     * launches the app named by packageName if installed, otherwise shows a toast and, when
     * privacy has not been accepted, asks for it and retries on agreement.
     */
    public static void showOpenAppDialog(final Context context, final String packageName, final String packageHint) {
        final MaterialDialog dg = new MaterialDialog.Builder(context).customView(R.layout.goto_mini_appview, false).cancelable(false).typeface(ReaderApplication.getInstace().getTypeface(), ReaderApplication.getInstace().getTypeface()).build();
        View dialogView = dg.getCustomView();
        if (dialogView != null) {
            TextView title = (TextView) dialogView.findViewById(R.id.mini_app_view_title);
            title.setText("\u6e29\u99a8\u63d0\u793a");
            title.getPaint().setFakeBoldText(true);
            ((TextView) dialogView.findViewById(R.id.mini_app_view_message)).setText("\u5373\u5c06\u79bb\u5f00\u672c\u5730\u8d44\u8baf\n\u6253\u5f00" + packageHint);
            final TextView positiveButton = (TextView) dialogView.findViewById(R.id.mini_app_view_positive_button);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The install check reports through a callback, so the launch or the fallback
                    // runs after the click handler has returned.
                    AppInstallChecker.checkInstalled(context, packageName, new ShareSDKCallback<Boolean>() {
                        @Override
                        public void onCallback(Boolean isInstall) {
                            // isInstall is a Boolean that is unboxed here, so the callback must
                            // pass a non-null value.
                            if (isInstall) {
                                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                                context.startActivity(launchIntent);
                                return;
                            }
                            ToastUtils.show("\u672a\u5b89\u88c5" + packageHint + "\uff0c\u6216\u672a\u540c\u610f\u9690\u79c1\u653f\u7b56");
                            // The privacy dialog can only be shown on a BaseActivity; any other
                            // context just gets the toast.
                            if (!ReaderApplication.getInstace().isAgreePrivacy) {
                                if (context instanceof BaseActivity) {
                                    ((BaseActivity) context).showPrivacyDialog();
                                    ((BaseActivity) context).setmOnPrivacyClickListener(new BaseActivity.PrivacyClickListener() {
                                        @Override
                                        public void onPrivacyClick(boolean isAgree) {
                                            ((BaseActivity) context).materialPrivacyDialog = null;
                                            if (isAgree) {
                                                ((BaseActivity) context).initSDKMethod();
                                                ((BaseActivity) context).checkReadPhoneStatusPermissions();
                                                // retry opening the app once privacy has been accepted
                                                positiveButton.performClick();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                    // Runs immediately after the asynchronous check starts, before its callback,
                    // so the dialog is already gone when the launch or the privacy prompt appears.
                    dg.dismiss();
                }
            });
            ((TextView) dialogView.findViewById(R.id.mini_app_view_negative_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dg.cancel();
                }
            });
            dg.show();
        }
    }

    /**
     * Keeps the context it is given; getInstance only builds once, so later calls with a different
     * context still use the first one.
     */
    private ShareManager(Context ctx) {
        this.appContext = ctx;
        initShareSdk();
    }

    /**
     * Double-checked locking: the lock is taken only while instance is null, and the second check
     * stops two racing threads from both constructing.
     */
    public static ShareManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * For types "2" and "21" articleOrTopicId must be numeric or parsing throws
     * NumberFormatException. A blank
     * appAccessInfo falls back to the id. Example: type "6", id "42" gives base +
     * "/live_detail?newsid=42_zscz".
     */
    public static String buildShareUrl(String topLevelType, String articleOrTopicId, String channelId, String appAccessInfo, String appType) {
        // From here on appAccessInfo is never blank; it is only used by type "20".
        if (StringUtils.isBlank(appAccessInfo)) {
            appAccessInfo = articleOrTopicId;
        }
        // Example: type "4", id "42" gives base + "/link_detail?newsid=42_zscz", the same shape as
        // the live and news links.
        if ("6".equals(topLevelType)) {
            return ApiConfig.getInstance().getBaseUrl() + "/live_detail?newsid=" + articleOrTopicId + "_" + "zscz";
        }
        if ("2".equals(topLevelType)) {
            // getNewsDetailUrl is static, so this call resolves on the class and does not depend
            // on instance having been created.
            return instance.getNewsDetailUrl(Integer.valueOf(articleOrTopicId).intValue());
        }
        if ("3".equals(topLevelType)) {
            // Special pages also carry the configured detail style as columnStyle.
            return ApiConfig.getInstance().getBaseUrl() + "/special_detail?newsid=" + articleOrTopicId + "_" + "zscz" + "&columnStyle=" + ReaderApplication.getInstace().configBean.DetailsSetting.selectStyle;
        }
        if ("4".equals(topLevelType)) {
            return ApiConfig.getInstance().getBaseUrl() + "/link_detail?newsid=" + articleOrTopicId + "_" + "zscz";
        }
        // Example: type "20", id "42", blank appAccessInfo gives the H5 root +
        // "activeInfo/42_zscz.html?newsid=42".
        if ("20".equals(topLevelType)) {
            // Removing "api/" turns the H5 API address into its root, so page paths are appended
            // directly after the host.
            String domain = "https://h5.newsapp.example/api/".replace("api/", "");
            return domain + "activeInfo/" + appAccessInfo + "_" + "zscz" + ".html?newsid=" + articleOrTopicId;
        } else if ("21".equals(topLevelType)) {
            return instance.getNewsDetailUrl(Integer.parseInt(articleOrTopicId));
        } else {
            String verticalImageProportion;
            if ("16".equals(topLevelType)) {
                String url = "https://h5.newsapp.example/api/".replace("api/", "");
                // uid and deviceID come from the same common-parameter map used for requests, so
                // the page receives the app's identity in its query string.
                String uuid = (String) CommonParams.getCommonParams().get("uid");
                HashMap<String, String> bodyMap = CommonParams.getCommonParams();
                String deviceId = (String) bodyMap.get("deviceID");
                String thirdType = "1,1";
                // substring(1) drops the first character of the configured theme color, so a value
                // such as "#D81E06" is sent as "D81E06".
                String themeColor = ReaderApplication.getInstace().configresponse.theme.themeColor.substring(1, ReaderApplication.getInstace().configresponse.theme.themeColor.length());
                // themeDark is 1 in dark mode and 0 otherwise; thirdType is always "1,1".
                return url + "politicsDetail/" + articleOrTopicId + "_" + "zscz" + ".html" + "?" + "deviceID" + "=" + deviceId + "&thirdType=" + thirdType + "&themeColor=" + themeColor + "&themeGray=" + ReaderApplication.getInstace().configresponse.theme.themeGray + "&themeDark=" + (ReaderApplication.getInstace().isDarkMode ? 1 : 0) + "&uid=" + uuid;
            } else if ("22".equals(topLevelType)) {
                // A ratio string containing "1.3" selects proportion "1"; any other configured
                // value selects "2".
                if (ReaderApplication.getInstace().configBean.NewsListSetting.listThreeArticalImageShowNormalRatio.contains("1.3")) {
                    verticalImageProportion = "1";
                } else {
                    verticalImageProportion = "2";
                }
                String url = "https://h5.newsapp.example/api/".replace("api/", "");
                // Example: id "42", channel "7", ratio "1.3" gives the H5 root +
                // "audioInfo/42_7_1_zscz.html"; this is the only branch that uses channelId.
                return url + "audioInfo/" + articleOrTopicId + "_" + channelId + "_" + verticalImageProportion + "_" + "zscz" + ".html";
            } else {
                // Any type not handled above, including null, falls back to the plain news detail
                // page.
                return ApiConfig.getInstance().getBaseUrl() + "/news_detail?newsid=" + articleOrTopicId + "_" + "zscz";
            }
        }
    }

    private void initShareSdk() {
        // MobSDK is initialised only after the user has accepted the privacy policy.
        if (ReaderApplication.getInstace().isAgreePrivacy) {
            MobSDK.init(this.appContext.getApplicationContext());
        }
        // The one-element array lets the anonymous thread write into it; because it starts as
        // null, the check that follows always passes and the background load always starts.
        final Platform[][] platformList = {null};
        Platform[] loadedPlatforms = platformList[0];
        if (loadedPlatforms == null || loadedPlatforms.length == 0) {
            // loads the platform list in the background
            new Thread() {
                @Override
                public void run() {
                    platformList[0] = ShareSDK.getPlatformList();
                }
            }.start();
        }
        // getPlatform may return null, so the SSO setting is applied only when the Weibo platform
        // is available.
        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (sinaWeibo != null) {
            sinaWeibo.SSOSetting(false);
        }
    }

    /**
     * Without privacy consent this only shows the privacy dialog on a live BaseActivity, and
     * agreeing does not reopen the mini-program dialog, so the caller must invoke it again.
     */
    public static void showMiniProgramDialog(final Activity activity, final Context context, String friendlyName, final String userName, final String path) {
        if (!ReaderApplication.getInstace().isAgreePrivacy) {
            // A null, destroyed or non-BaseActivity activity gets nothing at all.
            if (!(activity == null || activity.isDestroyed() || !(activity instanceof BaseActivity))) {
                final BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.showPrivacyDialog();
                baseActivity.setmOnPrivacyClickListener(new BaseActivity.PrivacyClickListener() {
                    @Override
                    public void onPrivacyClick(boolean isAgree) {
                        baseActivity.materialPrivacyDialog = null;
                        if (isAgree) {
                            baseActivity.initSDKMethod();
                            baseActivity.checkReadPhoneStatusPermissions();
                        }
                    }
                });
            }
        } else {
            final MaterialDialog dg = new MaterialDialog.Builder(context).customView(R.layout.goto_mini_appview, false).cancelable(false).typeface(ReaderApplication.getInstace().getTypeface(), ReaderApplication.getInstace().getTypeface()).build();
            View dialogView = dg.getCustomView();
            if (dialogView != null) {
                TextView title = (TextView) dialogView.findViewById(R.id.mini_app_view_title);
                title.setText("\u6e29\u99a8\u63d0\u793a");
                title.getPaint().setFakeBoldText(true);
                ((TextView) dialogView.findViewById(R.id.mini_app_view_message)).setText("\u5373\u5c06\u79bb\u5f00\u672c\u5730\u8d44\u8baf\n\u6253\u5f00" + friendlyName);
                ((TextView) dialogView.findViewById(R.id.mini_app_view_positive_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The WeChat API is created with the app id from the server
                            // configuration; any exception while sending shows the install toast
                            // instead.
                            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, ReaderApplication.getInstace().configBean.thirdParam.wechat.appId);
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = userName;
                            req.path = path;
                            req.miniprogramType = 0;
                            wxApi.sendReq(req);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show("\u5c1a\u672a\u5b89\u88c5\u5fae\u4fe1\uff0c\u8bf7\u5b89\u88c5\u5fae\u4fe1");
                        }
                        // The dialog is dismissed whether or not sending the request threw.
                        dg.dismiss();
                    }
                });
                ((TextView) dialogView.findViewById(R.id.mini_app_view_negative_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dg.cancel();
                    }
                });
                dg.show();
            }
        }
    }

    /**
     * Shares a WeChat mini-program card, reporting the outcome as a ShareResultEvent on EventBus
     * instead of through handleMessage.
     */
    public static void shareWxMiniProgram(final Context context, String userName, String path, String appName, String thumbImgPath, String webpageUrl, Bitmap imgAddress, String shareContent, String shareTitle, Column column, String shareType) {
        // A missing text is replaced by the two configured resource strings around a fixed label.
        if (StringUtils.isEmpty(shareContent)) {
            shareContent = context.getResources().getString(R.string.share_left_text) + "\u672c\u5730\u8d44\u8baf" + context.getResources().getString(R.string.share_right_text);
        }
        // When the mini-program switch is off, no share is attempted and a failed event with an
        // empty message is posted.
        if (ReaderApplication.getInstace().configBean.ShareSetting.isShowWxMinProgram) {
            try {
                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setTitle(shareTitle);
                shareParams.setText(shareContent);
                shareParams.setUrl(webpageUrl);
                // Image priority: the bitmap first, then appName used as an image URL, then the
                // thumbnail file path.
                if (imgAddress != null) {
                    shareParams.setImageData(imgAddress);
                } else if (!StringUtils.isEmpty(appName)) {
                    shareParams.setImageUrl(appName);
                } else {
                    shareParams.setImagePath(thumbImgPath);
                }
                shareParams.setWxMiniProgramType(0);
                shareParams.setWxPath(path);
                shareParams.setWxUserName(userName);
                shareParams.setWxWithShareTicket(true);
                shareParams.setShareType(11);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                if (wechat != null) {
                    // This listener replaces whatever the Wechat platform object had; shareNews
                    // re-registers this class before each of its own shares.
                    wechat.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onCancel(Platform platform, int actionType) {
                            Logger.info("ShareSDK", "onCancel ----> \u5206\u4eab\u53d6\u6d88");
                            EventBus.getDefault().post(new CommonEvents.ShareResultEvent(false, context.getString(R.string.share_cancel)));
                        }

                        @Override
                        public void onComplete(Platform platform, int actionType, HashMap<String, Object> hashMap) {
                            Logger.info("ShareSDK", "onComplete ----> \u5206\u4eab\u6210\u529f");
                            EventBus.getDefault().post(new CommonEvents.ShareResultEvent(true, context.getString(R.string.share_success)));
                        }

                        @Override
                        public void onError(Platform platform, int actionType, Throwable throwable) {
                            Logger.info("ShareSDK", "onError ----> \u5206\u4eab\u5931\u8d25" + throwable.getStackTrace().toString());
                            Logger.info("ShareSDK", "onError ----> \u5206\u4eab\u5931\u8d25" + throwable.getMessage());
                            EventBus.getDefault().post(new CommonEvents.ShareResultEvent(false, context.getString(R.string.share_error)));
                            throwable.getMessage();
                            throwable.printStackTrace();
                        }
                    });
                    // Nothing is posted when getPlatform returns null, so a subscriber then
                    // receives no result for this call.
                    wechat.share(shareParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("\u5c1a\u672a\u5b89\u88c5\u5fae\u4fe1\uff0c\u8bf7\u5b89\u88c5\u5fae\u4fe1");
                EventBus.getDefault().post(new CommonEvents.ShareResultEvent(false, ""));
            }
        } else {
            EventBus.getDefault().post(new CommonEvents.ShareResultEvent(false, ""));
        }
    }

    /**
     * Shows a single status-bar notification under a fixed id and optionally removes it after
     * cancelTime milliseconds.
     */
    private void showNotification(long cancelTime, String text) {
        try {
            Context appContext = this.appContext.getApplicationContext();
            // "notification" is the value of Context.NOTIFICATION_SERVICE.
            NotificationManager nm = (NotificationManager) appContext.getSystemService("notification");
            int id = 165191050;
            // Cancelling the fixed id first means a new notification replaces the previous one
            // instead of stacking.
            nm.cancel(id);
            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.icon, text, when);
            // Tapping the notification removes it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(id, notification);
            // Example: cancelTime 2000 posts a what 3 message that handleMessage turns into a
            // cancel two seconds later; 0 or less keeps the notification until tapped.
            if (cancelTime > 0) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = nm;
                msg.arg1 = id;
                // The delayed removal is scheduled only after privacy consent, so without it the
                // notification stays until tapped.
                if (ReaderApplication.getInstace().isAgreePrivacy) {
                    UIHandler.sendMessageDelayed(msg, cancelTime, this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the share sheet only when both title and description are non-empty; otherwise nothing
     * happens.
     */
    public static void showShareDialog(Activity context, String shareTitle, String desc, String url, String channelId, int imgRes, String newsType, String labelText) {
        if (!StringUtils.isEmpty(shareTitle) && !StringUtils.isEmpty(desc)) {
            // channelId is passed twice after converting it to a string, so a null channel becomes
            // "null".
            NewShareAlertDialogRecyclerview shareAlertDialogRecyclerview = new NewShareAlertDialogRecyclerview(context, shareTitle, imgRes, labelText, url, "9", "-1", newsType, desc, "" + channelId, "" + channelId, null, null);
            // The dialog needs init, then initView, then initData before show.
            shareAlertDialogRecyclerview.init(context, false, 10);
            shareAlertDialogRecyclerview.initView();
            shareAlertDialogRecyclerview.initData();
            shareAlertDialogRecyclerview.show();
        }
    }

    /**
     * Reads the cached login JSON; a missing, empty or whitespace-only value means no account and
     * returns null.
     */
    public Account getLoginAccount() {
        String account = CacheManager.getInstance(ReaderApplication.applicationContext).getString("login");
        Logger.debug("ShareAndBusnessUtils", "ShareAndBusnessUtils-getAccountInfo-" + account);
        if (account == null || account.trim().equals("")) {
            return null;
        }
        return Account.objectFromData(account);
    }

    /**
     * Returns null when an image URL or path is supplied and the app-icon-only setting is not
     * "YES"; otherwise writes the app icon to a fixed file and returns its path.
     */
    public String saveShareIcon(Context ctx, String imageUrl, String imagePath) {
        if (!TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(imagePath)) {
            // toUpperCase makes the comparison case-insensitive, so "yes" also counts; with both
            // image inputs empty this check is skipped and the icon is always written.
            if (!ReaderApplication.getInstace().configBean.ShareSetting.isShareImageOnlyAppIcon.toUpperCase().equals("YES")) {
                return null;
            }
        }
        // The icon always goes to the same file, share_image/share_icon.png under
        // FileUtils.storagePath, so each call overwrites the previous one.
        String file_path = FileUtils.storagePath + "/share_image/";
        new File(file_path).mkdirs();
        File file = new File(file_path + "share_icon.png");
        Bitmap newShareIcon;
        FileOutputStream out;
        // An existing file is deleted and recreated so the new PNG fully replaces the old
        // contents.
        if (file.exists()) {
            try {
                file.delete();
                file.createNewFile();
                newShareIcon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon);
                // The configured new share icon takes precedence over the launcher icon.
                if (ReaderApplication.getInstace().configBean.ShareSetting.isShareImageUseNewShareIcon) {
                    newShareIcon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.new_share_icon);
                }
                out = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 100 does not change the output.
                newShareIcon.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                file.createNewFile();
                newShareIcon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon);
                if (ReaderApplication.getInstace().configBean.ShareSetting.isShareImageUseNewShareIcon) {
                    newShareIcon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.new_share_icon);
                }
                out = new FileOutputStream(file);
                newShareIcon.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        // The same path is returned whichever branch ran, including after a caught IOException.
        return file_path + "share_icon.png";
    }

    /**
     * Example: newsId 42 gives base + "/news_detail?newsid=42_zscz".
     */
    public static String getNewsDetailUrl(int newsId) {
        String shareUrl = ApiConfig.getInstance().getBaseUrl() + "/news_detail?newsid=" + newsId + "_" + "zscz";
        Logger.verbose("shareUrl", "url: " + shareUrl);
        return shareUrl;
    }

    /**
     * Builds the same URL as getNewsDetailUrl.
     */
    public String getNewsShareUrl(int newsId, Context context) {
        String shareUrl = ApiConfig.getInstance().getBaseUrl() + "/news_detail?newsid=" + newsId + "_" + "zscz";
        Logger.verbose("shareUrl", "url: " + shareUrl);
        return shareUrl;
    }

    /**
     * subId -1 selects the news detail page; any other value selects the detailsvd page for the
     * news and channel.
     */
    public String getDetailShareUrl(int newsId, Context context, int subId, int channelId) {
        String shareUrl;
        if (subId == -1) {
            shareUrl = ApiConfig.getInstance().getBaseUrl() + "/news_detail?newsid=" + newsId + "_" + "zscz";
        } else {
            shareUrl = ApiConfig.getInstance().getBaseUrl() + "/detailsvd/" + newsId + "_" + channelId + "_" + "zscz" + ".html";
        }
        StringBuilder insert = new StringBuilder().append(shareUrl);
        // Picks the separator from the URL built so far: the news page already has a query, the
        // detailsvd page does not.
        String str = shareUrl.contains("?") ? "&" : "?";
        // Example: newsId 42, subId 3, channelId 7 gives base +
        // "/detailsvd/42_7_zscz.html?relPicRatio=" followed by the picture ratio; with subId -1 it
        // gives ".../news_detail?newsid=42_zscz&relPicRatio=...".
        shareUrl = insert.append(str).append("relPicRatio=").append(StringUtils.getPicRatio()).toString();
        Logger.verbose("shareUrl", "url: " + shareUrl);
        return shareUrl;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Context context = this.appContext;
        // Without a context no string resources can be read, so the message is dropped.
        if (context == null) {
            return false;
        }
        switch (msg.what) {
            case 1:
                String text = String.valueOf(msg.obj);
                ToastUtils.show(text);
                // Only the exact share-success string triggers reporting; authorisation results
                // and failure texts also arrive as what 1 but only show their toast.
                if (this.appContext.getString(R.string.share_success).equals(text)) {
                    try {
                        // In scene 1 a successful share is reported unless its shareType is "11",
                        // and it is tracked whether or not the type is "11".
                        if (!"11".equals(this.shareType) && ReaderApplication.getInstace().configBean.ShareSetting.share_integral_scene == 1) {
                            EventReporter.getInstance().reportNewsEvent(this.newsId, this.newsType, this.shareType, this.platformCode, null);
                        }
                        if (ReaderApplication.getInstace().configBean.ShareSetting.share_integral_scene == 1) {
                            ShareEvent share = new ShareEvent();
                            share.setTitle(this.shareTitle);
                            share.setChannelId(this.channelId);
                            share.setNewsId(this.newsId);
                            // shareChannelName and shareChannelType were filled by recordPlatform
                            // in the SDK callback before this message was posted.
                            share.setShareChannel(this.shareChannelName);
                            share.setShareChannelType("" + this.shareChannelType);
                            share.setUrl(this.pageUrl);
                            if (!(ReaderApplication.getInstace().trackerManager == null)) {
                                ReaderApplication.getInstace().trackerManager.trackShare(share);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // The page learns the result as status 1 for success, 0 for the share-error string
                // and -1 for cancel; any other text, such as the custom failure messages from
                // onError, sends nothing.
                if (this.webView != null) {
                    if (this.appContext.getString(R.string.share_success).equals(text)) {
                        // The Referer header is derived from the page's current URL.
                        this.webView.loadUrl("javascript: xkyShareNotify('" + StringUtils.buildShareNotifyJson(1, this.pageUrl, this.altPlatformCode) + "')", WebViewUtils.buildRefererHeader(this.webView.getUrl()));
                    } else if (this.appContext.getString(R.string.share_error).equals(text)) {
                        this.webView.loadUrl("javascript: xkyShareNotify('" + StringUtils.buildShareNotifyJson(0, this.pageUrl, this.altPlatformCode) + "')", WebViewUtils.buildRefererHeader(this.webView.getUrl()));
                    } else if (this.appContext.getString(R.string.share_cancel).equals(text)) {
                        this.webView.loadUrl("javascript: xkyShareNotify('" + StringUtils.buildShareNotifyJson(-1, this.pageUrl, this.altPlatformCode) + "')", WebViewUtils.buildRefererHeader(this.webView.getUrl()));
                    }
                }
                // Cleared after every what 1 message, so a later result without a new shareNews
                // call reports a null URL.
                this.pageUrl = null;
                break;
            case 2:
                // arg1 was set by the default branch of onComplete (1), onError (2) or onCancel
                // (3) for actions other than 1 and sharing.
                switch (msg.arg1) {
                    case 1:
                        showNotification(2000, context.getString(R.string.auth_success));
                        break;
                    case 2:
                        // The error is identified by the simple class name of the Throwable in
                        // obj, so a client-missing exception from WeChat, Google+ or QQ gets its
                        // own text.
                        String className = msg.obj.getClass().getSimpleName();
                        if ("WechatClientNotExistException".equals(className) || "WechatTimelineNotSupportedException".equals(className)) {
                            showNotification(2000, "WechatClientNotExistException or WechatTimelineNotSupportedException");
                        } else if ("GooglePlusClientNotExistException".equals(className)) {
                            showNotification(2000, "GooglePlusClientNotExistException");
                        } else if ("QQClientNotExistException".equals(className)) {
                            showNotification(2000, "QQClientNotExistException");
                        } else {
                            showNotification(2000, this.appContext.getString(R.string.auth_error));
                        }
                        break;
                    case 3:
                        showNotification(2000, context.getString(R.string.auth_cancle));
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                // Posted by showNotification with the notification id in arg1, so this removes
                // that notification after its delay.
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                    break;
                }
                break;
        }
        return false;
    }

    /**
     * Must be called before a share starts, because reporting and tracking read these fields when
     * the result comes back.
     */
    public void setShareInfo(String channelId, String newsId, String newsType, String shareType) {
        this.channelId = channelId;
        this.newsId = newsId;
        this.newsType = newsType;
        this.shareType = shareType;
    }

    public void setExtra(boolean isShareFlag, String shareExtra) {
        this.isShareFlag = isShareFlag;
        this.shareExtra = shareExtra;
    }

    /**
     * Fills the tracking fields for a platform; a platform that matches none of these, or null,
     * leaves the previous values in place.
     */
    public void recordPlatform(Platform platform, boolean succeeded) {
        if (platform != null) {
            if (ShortMessage.NAME.equals(platform.getName())) {
                this.shareChannelType = 5;
                this.platformCode = "6";
                this.altPlatformCode = "7";
                this.shareChannelName = "other";
            } else if (Email.NAME.equals(platform.getName())) {
                this.shareChannelType = 5;
                this.platformCode = "7";
                this.altPlatformCode = "6";
                this.shareChannelName = "other";
            } else if (Wechat.NAME.equals(platform.getName())) {
                this.shareChannelType = 1;
                this.platformCode = "1";
                this.altPlatformCode = "2";
                this.shareChannelName = "wechat";
            } else if (WechatMoments.NAME.equals(platform.getName())) {
                this.shareChannelType = 2;
                this.platformCode = "2";
                this.altPlatformCode = "1";
                this.shareChannelName = "moments";
            } else if (QQ.NAME.equals(platform.getName())) {
                this.shareChannelType = 3;
                this.platformCode = "3";
                this.altPlatformCode = "5";
                this.shareChannelName = "qq";
            } else if (QZone.NAME.equals(platform.getName())) {
                this.shareChannelType = 3;
                this.platformCode = "4";
                this.altPlatformCode = "4";
                this.shareChannelName = "qzone";
            } else if (SinaWeibo.NAME.equals(platform.getName())) {
                this.shareChannelType = 4;
                this.platformCode = "5";
                this.altPlatformCode = "3";
                this.shareChannelName = "weibo";
            } else if (Facebook.NAME.equals(platform.getName())) {
                // Facebook does not set altPlatformCode, so the value from an earlier share
                // remains.
                this.shareChannelType = 5;
                this.platformCode = "9";
                this.shareChannelName = "other";
            }
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Logger.debug("onCancel", "onCancel:" + action);
        Message msg = new Message();
        switch (action) {
            case 1:
                break;
            case Platform.ACTION_SHARE:
                // Recorded before posting so handleMessage and the web-page notification see this
                // platform's codes.
                recordPlatform(platform, false);
                msg.what = 1;
                msg.obj = this.appContext.getString(R.string.share_cancel);
                break;
            default:
                msg.what = 2;
                msg.arg1 = 3;
                msg.arg2 = action;
                msg.obj = platform;
                break;
        }
        // UIHandler delivers the message to handleMessage on this object, where the toast and web
        // calls happen.
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Logger.debug("onCancel", "onComplete:" + action);
        Message msg = new Message();
        switch (action) {
            case 1:
                msg.what = 1;
                msg.obj = this.appContext.getString(R.string.auth_success);
                break;
            case Platform.ACTION_SHARE:
                recordPlatform(platform, true);
                msg.what = 1;
                msg.obj = this.appContext.getString(R.string.share_success);
                // The report needs both the login flag and a cached account; it sends code "4"
                // with the news id as a string.
                if (UserManager.isLoggedIn && getLoginAccount() != null) {
                    Analytics.getInstance().report("4", "" + this.newsId);
                }
                break;
            default:
                msg.what = 2;
                msg.arg1 = 1;
                msg.arg2 = action;
                msg.obj = platform;
                break;
        }
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Logger.debug("onCancel", "onError:" + action);
        Message msg = new Message();
        String name;
        switch (action) {
            case 1:
                msg.what = 1;
                msg.obj = this.appContext.getString(R.string.auth_error);
                break;
            case Platform.ACTION_SHARE:
                msg.what = 1;
                name = platform.getName();
                // A platform name containing "wechat" in any case gets the WeChat-specific text; a
                // blank or other name gets the generic one.
                if (StringUtils.isBlank(name) || !name.toLowerCase().contains("wechat")) {
                    msg.obj = "\u5206\u4eab\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u662f\u5426\u5df2\u5b89\u88c5\u8be5\u5e94\u7528";
                    break;
                }
                msg.obj = "\u5c1a\u672a\u5b89\u88c5\u5fae\u4fe1\uff0c\u8bf7\u5b89\u88c5\u5fae\u4fe1";
                break;
            default:
                msg.what = 2;
                msg.arg1 = 2;
                msg.arg2 = action;
                msg.obj = t;
                break;
        }
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Builds platform-specific share parameters for a news item and starts the share; desc and
     * pageUrl must be non-null and platform must be set, since each is dereferenced before any
     * check.
     */
    public void shareNews(String desc, String title, String ext3, String imageUrl, String pageUrl, Platform platform, String shareType, Column column) {
        // A description containing this fixed marker is treated as empty, so the configured
        // summary or the blank placeholder can take its place.
        if (desc.contains("\u300b \u65b0\u95fb\u5ba2\u6237\u7aef")) {
            desc = "";
        }
        ConfigResponse.appShareBean shareBean = ((ReaderApplication) ReaderApplication.applicationContext).configresponse.theme.appShare;
        // The server-side share template applies only when its switch is "1".
        if (shareBean != null && "1".equals(shareBean.appShareSwitch)) {
            if (!StringUtils.isBlank(shareBean.titlePrefix)) {
                title = shareBean.titlePrefix + title;
            }
            if (!StringUtils.isBlank(shareBean.titleSuffix)) {
                title = title + shareBean.titleSuffix;
            }
            // showAbstractType "1" always uses the configured summary, or three spaces if it is
            // blank; otherwise the summary only fills a blank description.
            if ("1".equals(shareBean.showAbstractType)) {
                if (StringUtils.isBlank(shareBean.summary)) {
                    desc = "   ";
                } else {
                    desc = shareBean.summary;
                }
            } else if (StringUtils.isBlank(desc)) {
                desc = shareBean.summary;
            }
            // A configured thumbnail replaces the image and clears ext3, so the icon fallback
            // below then depends only on imageUrl.
            if (!StringUtils.isBlank(shareBean.thumbnail)) {
                imageUrl = shareBean.thumbnail;
                ext3 = "";
            }
        }
        if (SinaWeibo.NAME.equals(platform.getName())) {
            // Weibo carries the description inside the title; this happens before the title is
            // checked and cut to 100 characters.
            title = title + " " + desc;
        }
        // Only app-generated links containing "zscz", other than subDetail pages, get the picture
        // ratio; the separator depends on whether a query already exists.
        if (pageUrl.contains("zscz") && !pageUrl.contains("subDetail?subID=")) {
            StringBuilder insert = new StringBuilder().append(pageUrl);
            String str = pageUrl.contains("?") ? "&" : "?";
            pageUrl = insert.append(str).append("relPicRatio=").append(StringUtils.getPicRatio()).toString();
        }
        // These fields are stored before validation, so a share rejected for a missing title still
        // replaces the previous share's state.
        this.column = column;
        this.shareChannelCode = shareType;
        this.shareTitle = title;
        this.shareDesc = desc;
        this.pageUrl = pageUrl;
        if (this.appContext != null) {
            if (ext3 == null) {
                ext3 = "";
            }
            // An empty description becomes six spaces in both the local value and shareDesc, so
            // platforms always receive some text.
            if (StringUtils.isEmpty(desc)) {
                desc = "      ";
                this.shareDesc = "      ";
            }
            // The literal text "null" is rejected like an empty title, with a toast and no share.
            if (TextUtils.isEmpty(title) || title.equalsIgnoreCase("null")) {
                ToastUtils.show(ReaderApplication.getInstace().getResources().getString(R.string.share_title_no));
                return;
            }
            // Example: a 130-character title is cut to its first 100; shareTitle keeps the full
            // text for tracking.
            if (title.length() > 100) {
                title = title.substring(0, 100);
            }
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(4);
            // Falls back to the app icon file when there is no image at all, or always when the
            // app-icon-only setting is "YES"; later platform branches may still add an image URL.
            if ((TextUtils.isEmpty(ext3) && TextUtils.isEmpty(imageUrl)) || ReaderApplication.getInstace().configBean.ShareSetting.isShareImageOnlyAppIcon.toUpperCase().equals("YES")) {
                String file_path = FileUtils.storagePath + "/share_image/";
                new File(file_path).mkdirs();
                File file = new File(file_path + "share_icon.png");
                Bitmap newShareIcon;
                // Same icon write as saveShareIcon: delete and recreate the file, prefer the new
                // share icon if configured, write a PNG and only log I/O errors.
                if (file.exists()) {
                    try {
                        file.delete();
                        file.createNewFile();
                        newShareIcon = BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.icon);
                        if (ReaderApplication.getInstace().configBean.ShareSetting.isShareImageUseNewShareIcon) {
                            newShareIcon = BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.new_share_icon);
                        }
                        FileOutputStream out = new FileOutputStream(file);
                        newShareIcon.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        file.createNewFile();
                        newShareIcon = BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.icon);
                        if (ReaderApplication.getInstace().configBean.ShareSetting.isShareImageUseNewShareIcon) {
                            newShareIcon = BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.new_share_icon);
                        }
                        FileOutputStream out2 = new FileOutputStream(file);
                        newShareIcon.compress(Bitmap.CompressFormat.PNG, 100, out2);
                        out2.flush();
                        out2.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                sp.setImagePath(file_path + "share_icon.png");
            }
            if (QZone.NAME.equals(platform.getName())) {
                // desc was filled with spaces above when empty, so the title-and-description
                // branch is the one normally reached here.
                if (StringUtils.isEmpty(desc)) {
                    sp.setText(title);
                } else {
                    sp.setTitle(title);
                    sp.setText(this.shareDesc);
                }
                sp.setTitleUrl(pageUrl);
                sp.setSite("\u672c\u5730\u8d44\u8baf");
                sp.setSiteUrl(ApiConfig.getInstance().getBaseUrl());
                if (!TextUtils.isEmpty(imageUrl)) {
                    sp.setImageUrl(imageUrl);
                }
            }
            String platName = platform.getName();
            if (QQ.NAME.equals(platName)) {
                sp.setTitle(title);
                sp.setText(this.shareDesc);
                sp.setTitleUrl(pageUrl);
                if (!TextUtils.isEmpty(imageUrl)) {
                    sp.setImageUrl(imageUrl);
                }
            }
            if (SinaWeibo.NAME.equals(platName)) {
                // Weibo gets its text as the title (already holding the description) followed by
                // the link.
                sp.setText(title + " " + pageUrl);
                if (!TextUtils.isEmpty(imageUrl)) {
                    sp.setImageUrl(imageUrl);
                }
            }
            if (Email.NAME.equals(platName)) {
                // Email and SMS send the link as the text and clear any image URL.
                sp.setText(pageUrl);
                sp.setImageUrl(null);
            }
            if (ShortMessage.NAME.equals(platName)) {
                sp.setTitle(title);
                sp.setText(pageUrl);
                sp.setImageUrl(null);
            }
            if (Wechat.NAME.equals(platName)) {
                sp.setTitle(title);
                sp.setText(desc);
                if (!TextUtils.isEmpty(imageUrl)) {
                    sp.setImageUrl(imageUrl);
                }
            }
            if (WechatMoments.NAME.equals(platName)) {
                sp.setTitle(title);
                sp.setText(desc);
                if (!TextUtils.isEmpty(imageUrl)) {
                    sp.setImageUrl(imageUrl);
                }
            }
            // Both WeChat targets share as a web page pointing at pageUrl.
            if (Wechat.NAME.equals(platName) || WechatMoments.NAME.equals(platName)) {
                sp.setShareType(4);
                sp.setUrl(pageUrl);
            }
            // Registers this object so the result reaches onComplete, onCancel or onError and then
            // handleMessage.
            platform.setPlatformActionListener(this);
            platform.share(sp);
            // In scene 0 the share is tracked when it starts, before any result; recordPlatform
            // runs first so the event carries this platform's channel name and type.
            if (ReaderApplication.getInstace().configBean.ShareSetting.share_integral_scene == 0) {
                recordPlatform(platform, true);
                ShareEvent share = new ShareEvent();
                share.setTitle(title);
                share.setChannelId(this.channelId);
                share.setNewsId(this.newsId);
                share.setShareChannel(this.shareChannelName);
                share.setShareChannelType("" + this.shareChannelType);
                share.setUrl(this.pageUrl);
                if (!(ReaderApplication.getInstace().trackerManager == null)) {
                    ReaderApplication.getInstace().trackerManager.trackShare(share);
                }
            }
        }
    }

    /**
     * Shares a single image, preferring the URL over the local path; with both empty nothing
     * happens.
     */
    public void sharePicture(String imgUrl, String imgPath, Platform platform) {
        if (!StringUtils.isEmpty(imgUrl) || !StringUtils.isEmpty(imgPath)) {
            Platform.ShareParams sp = new Platform.ShareParams();
            // Share type 2 here, against 4 for the news link in shareNews.
            sp.setShareType(2);
            if (!StringUtils.isEmpty(imgUrl)) {
                sp.setImageUrl(imgUrl);
            } else {
                sp.setImagePath(imgPath);
            }
            platform.setPlatformActionListener(this);
            platform.share(sp);
            // Tracking uses shareTitle and pageUrl left by the last shareNews call, since this
            // method does not set them.
            if (ReaderApplication.getInstace().configBean.ShareSetting.share_integral_scene == 0) {
                recordPlatform(platform, true);
                ShareEvent share = new ShareEvent();
                share.setTitle(this.shareTitle);
                share.setChannelId(this.channelId);
                share.setNewsId(this.newsId);
                share.setShareChannel(this.shareChannelName);
                share.setShareChannelType("" + this.shareChannelType);
                share.setUrl(this.pageUrl);
                if (!(ReaderApplication.getInstace().trackerManager == null)) {
                    ReaderApplication.getInstace().trackerManager.trackShare(share);
                }
            }
        }
    }

    /**
     * The page that starts a share; the share's result is handed back to it (xkyShareNotify).
     */
    public void setWebView(WebView webView) {
        // Kept on the singleton, so results of later shares are also sent to this page until
        // another view is set.
        this.webView = webView;
    }
}
