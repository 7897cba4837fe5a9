package com.belvaren.czzx.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.memberCenter.beans.AccountBaseInfo;
import com.belvaren.czzx.util.EncodeUtil;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.widget.ScrollWebViewX5;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.api.ApiClient;
import callback.ResultCallback;
import app.user.UserManager;
import logging.Logger;
import network.RetrofitClient;
import okhttp3.HttpUrl;
import utils.OsUtils;

public abstract class WebViewUtils {

    public static String extractHost(String url) {
        // 正则表达式匹配主机部分（去掉方案和端口号）
        String regex = "^http[s]?:\\/\\/(.*?)([:\\/]|$)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);  // 返回主机部分
        } else {
            return "";  // 如果没有匹配到，返回空字符串
        }
    }

    /** Whether the page is on the app's own backend (its base URL, or a placeholder host that goes to it). */
    public static boolean isOwnPage(String url) {
        HttpUrl page = url == null ? null : HttpUrl.parse(RetrofitClient.toBackend(url));
        HttpUrl base = HttpUrl.parse(ReaderApplication.getInstace().getBaseUrl());
        return page != null && base != null && page.scheme().equals(base.scheme()) && page.host().equals(base.host()) && page.port() == base.port();
    }

    public static String getUserAgent() {
        return WebViewUtils.buildUserAgent();
    }

    public static Map buildRefererHeader(String referUrl) {
        if (!ReaderApplication.getInstace().configBean.EngineerSetting.addWebviewRefererHeader) {
            return null;
        }
        Map headerMap = new HashMap<>();
        headerMap.put("Referer", referUrl);
        return headerMap;
    }

    public static String toSafeText(String content) {
        return EncodeUtil.encode(content);
    }

    public static String getAppId() {
        return "";
    }

    public static String getSiteId() {
        return "";
    }

    public static String getSignSecret() {
        return "YOUR_SIGN_SECRET";
    }

    /**
     * 获取User-Agent
     */
    public static String buildUserAgent() {

        String ua = null;
        if (OsUtils.isWebViewAvailable()) {
            try {
                ua = WebSettings.getDefaultUserAgent(ReaderApplication.getInstace().getApplicationContext());
            } catch (Exception e) {
                ua = System.getProperty("http.agent");
            }
        } else {
            ua = System.getProperty("http.agent");
        }

        // 用来存储转换后的 UA 字符串
        StringBuffer sb = new StringBuffer();
        // 循环遍历字符串中的每一个字符
        for (int i = 0, length = ua.length(); i < length; i++) {
            char c = ua.charAt(i);
            // 正常ASCII範圍0x20～0x7e的字符（32-126）
            if (c > 31 && c < 127) {
                // 正常ASCII字符に変換する（注意：包含'空格'）
                sb.append(c);
            } else {
                // 如果是正常ASCII范围以外的字符，使用 Unicode 编码(\u0000)
                sb.append(String.format("\\u%04x", Integer.valueOf(c)));
            }
        }

        String uaFinal = sb.toString();
        uaFinal += " DeviceBrand/" + (ReaderApplication.getInstace().isAgreePrivacy ? Build.BRAND : "UNKNOW") + " VersionName/" + getAppVersionName() + " sid/zscz xkyApp";
        Logger.debug("ua:", uaFinal);
        return uaFinal;
    }

    private static String getAppVersionName() {
        PackageManager pm = ReaderApplication.getInstace().getApplicationContext().getPackageManager();
        String versionName = "0.0.0";
        try {
            versionName = pm.getPackageInfo(ReaderApplication.getInstace().getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "0.0.0";
        }
        return versionName;
    }

    private static String buildSign(SortedMap<String, String> sortedMap) {
        try {
            String signParam = "";
            Iterator iterator = sortedMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                signParam += "&" + (String) entry.getKey() + "=" + (String) entry.getValue();
            }
            signParam = signParam.substring(1, signParam.length());
            signParam = signParam + getSignSecret();
            signParam = URLEncoder.encode(signParam, "UTF-8").replaceAll(":", "%3A");
            return toSafeText(signParam);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    private static void onCookiesRemoved(Boolean aBoolean) {
        Logger.info("test55", "Cookies removed: " + aBoolean);
    }

    public static void syncWebViewCookies(String url, com.tencent.smtt.sdk.WebView webView, android.webkit.WebView syswebView) {
        try {
            String nacH5Cookie = UserManager.getInstance().getNacH5Cookie();
            if (UserManager.isLoggedIn) {
                if (StringUtils.isEmpty(nacH5Cookie)) {
                    // 已登陆，但是还未设置过cookie值
                    Map spMap = CommonParams.getCommonParams();
                    String userID = (String) spMap.get("uid");
                    ApiClient.getInstance().requestSigned("/api/getUserBaseInfoDy", SignUtils.buildUserParams(userID, "", false), userID, new ResultCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFailure(final Object result) {
                            logFailure((String) result);
                        }

                        @Override
                        public void onSuccess(final Object result) {
                                handleUserInfo((String) result);
                        }

                        public void handleUserInfo(final String userBaseInfoResult) {
                                AccountBaseInfo accountBaseInfo = AccountBaseInfo.objectFromData(userBaseInfoResult);
                                UserManager.accountInfo = accountBaseInfo;
                                if (accountBaseInfo != null) {
                                    syncCookies(url, webView, syswebView, accountBaseInfo.getNac_h5_cookie());
                                }
                        }

                        public void logFailure(final String result) {
                            Logger.info("WebViewUtils", "请求getUserBaseInfo接口失败：" + result);
                        }
                    });
                } else {
                    // 已登陆，且已经设置过cookie值
                    syncCookies(url, webView, syswebView, nacH5Cookie);
                }
            } else {
                // 未登录，如果浏览器有cookie则移除
                nacH5Cookie = "";
                syncCookies(url, webView, syswebView, nacH5Cookie);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void syncCookies(String url, com.tencent.smtt.sdk.WebView webView, android.webkit.WebView syswebView, String nacH5Cookie) {
        Context tmpContext = null;
        String templateUrl = "";
        if (webView != null) {
            tmpContext = webView.getContext();
            templateUrl = webView.getUrl();
        } else if (syswebView != null) {
            tmpContext = syswebView.getContext();
            templateUrl = syswebView.getUrl();
        }
        if (tmpContext == null) {
            return;
        }
        if (StringUtils.isEmpty(templateUrl)) {
            templateUrl = url;
        }
        if (StringUtils.isEmpty(templateUrl)) {
            return;
        }
        String host = WebViewUtils.extractHost(templateUrl);
        if (StringUtils.isEmpty(host)) {
            return;
        }

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (StringUtils.isEmpty(nacH5Cookie)) {
            // 清除全部Cookie
            cookieManager.removeAllCookies(aBoolean -> {
                onCookiesRemoved(aBoolean);
            });
            if (!UserManager.isLoggedIn && host.contains("hylt")) {
                WebStorage.getInstance().deleteAllData();
            }
        } else {
            cookieManager.setCookie(host, "nac_h5_cookie=" + nacH5Cookie);
        }

        cookieManager.flush();
    }

    public static void injectUserInfo(boolean isLogin, String templateUrl, ScrollWebViewX5 scrollWebView, com.tencent.smtt.sdk.WebView mWebview) {
        try {
            String userScores = "";
            String userMobile = "";
            String userNickName = "";
            String userLoginTime = "";

            Map spMap = CommonParams.getCommonParams();

            String userID = (String) spMap.get("uid");
            String userSessionID = (String) spMap.get("sid");

            String timeStamp = "" + System.currentTimeMillis();
            String nonce = (String) spMap.get("nonce");
            if (isLogin && UserManager.accountInfo != null) {
                userScores = "" + UserManager.accountInfo.getScores();
                userMobile = UserManager.accountInfo.getMobile();
                userNickName = UserManager.accountInfo.getNickName();
                userLoginTime = UserManager.accountInfo.getLoginTime();
            }
            String tmpDeviceID = (String) spMap.get("deviceID");

            if (StringUtils.isEmpty(userScores)) {
                userScores = "unKnown";
            }
            if (StringUtils.isEmpty(userMobile)) {
                userMobile = "unKnown";
            }
            if (StringUtils.isEmpty(userNickName)) {
                userNickName = "unKnown";
            }
            if (StringUtils.isEmpty(userLoginTime)) {
                userLoginTime = "unKnown";
            }

            TreeMap<String, String> sortedMap = new TreeMap<String, String>();
            sortedMap.put("appID", getAppId());
            sortedMap.put("deviceID", tmpDeviceID);
            sortedMap.put("sid", userSessionID);
            sortedMap.put("uid", userID);
            sortedMap.put("siteID", getSiteId());
            sortedMap.put("timestamp", timeStamp);
            sortedMap.put("nonce", nonce);
            sortedMap.put("scores", userScores);
            sortedMap.put("loginTime", userLoginTime);
            sortedMap.put("mobile", userMobile);
            sortedMap.put("nickName", userNickName);

            String sign = buildSign(sortedMap);
            sortedMap.put("sign", sign);

            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> tmpEntry : sortedMap.entrySet()) {
                jsonObject.put(tmpEntry.getKey(), tmpEntry.getValue());
            }
            String base64Result = jsonObject.toString();
            String[] splitArry = templateUrl.split("callbackfunction=");
            String javaCall = "javascript: " + ((splitArry != null && splitArry.length > 1) ? splitArry[splitArry.length - 1].split("&")[0] : "envCheckResult") + "('" + Base64.encodeToString(base64Result.getBytes(), Base64.NO_WRAP).replaceAll("\\+", "-").replaceAll("/", "_") + "')";

            if (scrollWebView != null) {
                scrollWebView.evaluateJavascript(javaCall, null);
            } else if (mWebview != null) {
                mWebview.evaluateJavascript(javaCall, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
