/*
 * Intercepts navigations inside a WebView and routes them by URL pattern: share requests, token
 * signing for the app's own pages, map navigation, dialing, payment apps, points pages, invite
 * codes and external links. The share fields and column given to the constructor are kept for the
 * share action. The Context starts most intents, while the Activity is needed for the points pages
 * and for the BaseActivity calls. shouldOverrideUrlLoading tests the patterns in a fixed order and
 * returns true for every branch it handles itself; everything else gets the default WebViewClient
 * behaviour.
 */
package com.belvaren.czzx.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.ShareSDKCallback;

import com.google.gson.Gson;
import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.bean.Column;
import com.belvaren.czzx.jifenMall.CreditActivity;
import com.belvaren.czzx.memberCenter.beans.Account;
import com.belvaren.czzx.util.AppInstallChecker;
import com.belvaren.czzx.util.StringUtils;

import share.ApiConfig;
import callback.ResultCallback;
import config.AppConfig;
import app.api.ApiClient;
import app.presenter.SignUtil;
import toast.ToastUtils;
import logging.Logger;
import utils.OsUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

public abstract class WebViewCustomClient extends WebViewClient {
    private Context context;
    private Activity activity;
    /**
     * Share metadata supplied once at construction and passed unchanged to StringUtils.share when
     * the page asks for a share.
     */
    String shareImage;
    String shareUrl;
    String shareTitle;
    String shareContent;
    String shareId;
    Column column;

    public WebViewCustomClient(String shareidd, Column cn, String image_url, String targetUrl, String title, String mcontent, Context context, Activity activity_) {
        this.context = context;
        this.column = cn;
        shareTitle = title;
        shareContent = mcontent;
        shareUrl = targetUrl;
        shareImage = image_url;
        shareId = shareidd;
        // Goes through setActivity, which can also be called later to replace the Activity used
        // for the points pages and the BaseActivity calls.
        setActivity(activity_);
    }


    public void setActivity(Activity activity_) {
        this.activity = activity_;
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * 跳转到百度地图或者高德地图
     */
    private boolean openMapApp(String url, String dname, String mapName, double dlatitude, double dlongitude, String sname, String slat) {
        // Chooses the package to check from mapName: a name containing "baidu" checks the Baidu
        // map, and any other name checks the Amap package. If the app is not installed, the method
        // returns false without building an intent.
        if (AppInstallChecker.isAppInstalled(context, mapName.contains("baidu") ? "com.baidu.BaiduMap" : "com.autonavi.minimap")) {
            try {
                Intent intent = new Intent();
                // A URL is built here only when the caller passed none; otherwise the caller's
                // already decoded URL is launched as given.
                if (StringUtils.isEmpty(url)) {
                    if (mapName.contains("baidu")) {

                        url = "baidumap://map/place/nearby?" +
                                dname + "&src=" + context.getPackageName();

                    } else {
                        url = "androidamap://poi?sourceApplication=softname" +
                                dname + "&dev=0";
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setPackage("com.autonavi.minimap");
                    }
                }
                intent.setData(Uri.parse(url));
                // From API 28, starting an activity from a non-Activity Context requires
                // FLAG_ACTIVITY_NEW_TASK, and context here can be any Context.
                if (Build.VERSION.SDK_INT >= 28) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        return false;
    }


    @Override
    public boolean shouldOverrideUrlLoading(final WebView p, final String u) {
        String url = u;
        if (!StringUtils.isEmpty(url)) {
            if (url.contains("xkyapp://appShare?")) {
                // Before privacy consent, a BaseActivity shows its privacy dialog and the URL is
                // consumed without sharing. On agreement the listener initialises the SDKs and
                // checks the phone-state permission, and the user has to trigger the share again.
                if (!ReaderApplication.getInstace().isAgreePrivacy) {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).showPrivacyDialog();
                        ((BaseActivity) activity).setmOnPrivacyClickListener(new BaseActivity.PrivacyClickListener() {
                            @Override
                            public void onPrivacyClick(boolean isOK) {
                                ((BaseActivity) activity).materialPrivacyDialog = null;
                                if (isOK) {
                                    ((BaseActivity) activity).initSDKMethod();
                                    ((BaseActivity) activity).checkReadPhoneStatusPermissions();
                                }
                            }
                        });

                        return true;
                    }
                }
                // Passes the original URL and the WebView together with the stored share fields.
                StringUtils.share(context, shareImage, shareUrl, u, p, column, shareTitle, shareContent, shareId);
                return true;

            } else if (url.toLowerCase().contains("getaccounttokensign") && AppConfig.tokenSignEnabled) {
                // The request is answered only when the page currently shown passes
                // WebViewUtils.isOwnPage; otherwise it is consumed with no reply.
                if (!WebViewUtils.isOwnPage(p.getUrl())) {
                    return true;
                }
                try {
                    // Escapes every percent sign that is not followed by two hex digits, so that
                    // URLDecoder.decode does not throw; for example "a%zz%41" becomes "a%25zz%41"
                    // and decodes to "a%zzA".
                    url = url.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                    String GetAccountTokenSignUrlStr = URLDecoder.decode(url, "UTF-8");


                    // The regex splits on a literal "//?" and treats the text after it as the
                    // query; when that marker is missing, the "str" parameter is looked up in an
                    // empty string.
                    final String[] strs = GetAccountTokenSignUrlStr.split("//\\?");
                    final String signKey = StringUtils.getUrlParam(strs.length > 1 ? strs[1] : "", "str");

                    // The token is fetched asynchronously, so this branch returns true before any
                    // reply exists. On success the page gets a JSON object holding sign and token
                    // through its global getAccountTokenSign function; on failure nothing is sent.
                    ApiClient.getInstance().fetchAppToken(new ResultCallback<String>() {
                        @Override
                        public void onFailure(String error) {
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(String appToken) {
                            try {
                                String sign = SignUtil.sign(appToken, signKey);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("sign", sign);
                                jsonObject.put("token", appToken);
                                // The JSON text sits between single quotes in the script, so the
                                // page receives it as a string argument.
                                String callFunction = "javascript: getAccountTokenSign('" + jsonObject.toString() + "')";
                                Logger.d("WebViewCustomClient", "getAccountTokenSign");
                                p.loadUrl(callFunction, WebViewUtils.buildRefererHeader(p.getUrl()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only if escaping or decoding throws; the possibly escaped URL then gets
                // the default handling.
                return super.shouldOverrideUrlLoading(p, url);
            } else if (url.contains("baidumap://") || url.contains("androidamap://")) {
                String mapName = "";
                String sname = "我的位置";
                String dname = "";
                String slat = "目的地";

                double dlatitude = 0.0;
                double dlongitude = 0.0;
                // "androidamap" is tested first, so a URL containing both schemes is treated as
                // Amap.
                if (url.contains("androidamap")) {//高德地图导航消息
                    mapName = "gaode";
                } else if (url.contains("baidumap")) {//百度地图导航消息
                    mapName = "baidu";
                }
                try {
                    if (mapName.equalsIgnoreCase("baidu")) {
                        // Decodes the slice from "query=" up to the first "&" anywhere in the URL,
                        // writes it back in place, then appends the package name to the end. If
                        // either marker is missing or the "&" comes earlier, substring throws and
                        // the catch leads to the default handling.
                        int start = url.indexOf("query=");
                        int end = url.indexOf("&");
                        dname = url.substring(start, end);
                        dname = dname.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                        dname = URLDecoder.decode(dname, "UTF-8");
                        url = url.replace(url.substring(start, end), dname);
                        url += context.getPackageName();
                    } else {
                        // For Amap the slice runs from "&keywords=" up to "&dev"; it is decoded
                        // and put back the same way, with nothing appended.
                        int start = url.indexOf("&keywords=");
                        url.indexOf("amap&keywords=");
                        url.indexOf("keywords=");
                        int end = url.indexOf("&dev");
                        dname = url.substring(start, end);
                        dname = dname.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                        dname = URLDecoder.decode(dname, "UTF-8");
                        url = url.replace(url.substring(start, end), dname);
                    }
                    // When the map app cannot be opened, the page is asked to run startH5Location;
                    // with a null WebView the code falls through to the default handling.
                    if (openMapApp(url, dname, mapName, dlatitude, dlongitude, sname, slat)) {
                        return true;
                    } else if (p != null) {
                        p.loadUrl("javascript: startH5Location()", WebViewUtils.buildRefererHeader(p.getUrl()));
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The default handling receives the original URL, not the rewritten one.
                return super.shouldOverrideUrlLoading(p, u);
            } else if (!StringUtils.isEmpty(url) && url.startsWith("tel:")) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse(url));
                if (Build.VERSION.SDK_INT >= 28) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            } else if (url.startsWith("weixin://wap/pay?") || url.startsWith("weixin") || url.startsWith("wechat")) {
                try {
                    AppInstallChecker.checkInstalled(context, "com.tencent.mm", new ShareSDKCallback<Boolean>() {
                        @Override
                        public void onCallback(Boolean t) {
                            if (t) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(u));
                                if (OsUtils.needsNewTaskFlag()) {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                context.startActivity(intent);
                            } else {
                                ToastUtils.show("未检测到微信客户端，请安装后重试。");
                            }
                        }
                    });
                } catch (Exception e) {
                    ToastUtils.show("未检测到微信客户端，请安装后重试。");
                }
                // Consumed whether or not WeChat is found, so the WebView never loads this scheme
                // itself.
                return true;
            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    if (AppInstallChecker.isAlipayInstalled(context)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (OsUtils.needsNewTaskFlag()) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    } else {
                        ToastUtils.show("未检测到支付宝客户端，请安装后重试。");
                    }
                } catch (Exception e) {
                    ToastUtils.show("未检测到支付宝客户端，请安装后重试。");
                }
                return true;
            } else if (url.startsWith("upwrp://")) {
                try {
                    // The upwrp scheme goes to whichever app handles it; if the launch throws, the
                    // WebView falls back to the default handling.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (OsUtils.needsNewTaskFlag()) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    return super.shouldOverrideUrlLoading(p, url);
                }
                return true;
            } else if (url.contains("webjifen")) {
                Intent intent = new Intent();
                // Started from activity rather than context, so activity must be non-null here.
                intent.setClass(activity, CreditActivity.class);
                activity.startActivity(intent);

                return true;
            } else if (url.contains("jifenrule")) {//积分规则
                {
                    Bundle args = new Bundle();
                    // The rules page URL is built from the configured base URL and opened in the
                    // app's web view screen under a localized title.
                    args.putString("url", ApiConfig.getInstance().getBaseUrl() + "/uc/ruleDefine?sc=zscz");
                    args.putString("columnName", context.getString(R.string.home_jifen_rule_tips));
                    ScreenLauncher.openWebView(activity, args);
                }
                return true;
            } else if (url.contains("sendCode")) {

                // Reads the "code" query parameter; a non-empty code becomes the account's
                // inviteCode, and the account is saved back as JSON. The cast requires activity to
                // be a BaseActivity, and a null account leaves everything unchanged.
                String code = BundleUtil.getString(StringUtils.parseUrlParams(url), "code");
                if (code != null && code.length() > 0) {

                    Account a = ((BaseActivity) activity).getAccountInfo();
                    if (a != null) {
                        a.inviteCode = code;
                        ((BaseActivity) activity).updateAccountInfo(new Gson().toJson(a));
                    }
                }

                return true;
            } else if (StringUtils.isExternalLink(url)) {

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (OsUtils.needsNewTaskFlag()) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    return super.shouldOverrideUrlLoading(p, url);
                }
                return true;

            } else {
                return super.shouldOverrideUrlLoading(p, url);
            }
        }
        // An empty URL also gets the default handling.
        return super.shouldOverrideUrlLoading(p, url);

    }

    @Override
    public void onReceivedError(final WebView p, final WebResourceRequest request, final WebResourceError error) {
        super.onReceivedError(p, request, error);

    }


}
