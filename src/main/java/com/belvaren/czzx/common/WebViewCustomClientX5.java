/*
 * Intercepts page navigations in an X5 WebView and turns special URLs into app actions. These are
 * sharing, sending the device location or a signed account token back to the page, updating the
 * stored invite code, and opening the points screens. Map, dialer and payment links launch other
 * apps, and other external links go to the system. shouldOverrideUrlLoading tests the URL in a
 * fixed order and the first match wins, so a URL carrying several markers is handled by the
 * earliest branch. Answers reach the page as javascript: URLs calling getLocationInfo or
 * getAccountTokenSign. Branches that cast activity require it to be a BaseActivity.
 */
package com.belvaren.czzx.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.Gson;
import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.jifenMall.CreditActivity;
import com.belvaren.czzx.memberCenter.beans.Account;
import com.belvaren.czzx.util.AppInstallChecker;
import com.belvaren.czzx.util.CityUtils;
import com.belvaren.czzx.util.PermissionUtils;
import com.belvaren.czzx.util.StringUtils;
import app.user.UserManager;
import app.api.ApiClient;
import callback.ResultCallback;
import share.ApiConfig;
import app.presenter.SignUtil;
import toast.ToastUtils;
import logging.Logger;
import utils.OsUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebViewCustomClientX5 extends WebViewClient {
    private boolean started = false;
    /**
     * Share id handed to StringUtils.handleShare for every share; it stays "0" with the
     * two-argument constructor.
     */
    private String shareId = "0";
    private Context context;
    /**
     * context starts other apps and reads resources. activity hosts the privacy dialog, permission
     * requests and account access, and can be replaced through setActivity.
     */
    private Activity activity;

    public WebViewCustomClientX5(Context context,
                                Activity activity) {
        super();
        this.context = context;
        setActivity(activity);
    }

    public WebViewCustomClientX5(Context context,
                                Activity activity,
                                String shareId) {
        super();
        this.context = context;
        this.shareId = shareId;
        setActivity(activity);
    }

    /**
     * Returns true only when the target map package is installed and the intent started. A missing
     * app or a failed start returns false, so the caller can fall back to the page.
     */
    private boolean startMapNavigation(String uri, String keywords, String mapType, double startLat, double startLon, String startAddress, String endAddress) {

        if (AppInstallChecker.isAppInstalled(
                context, mapType.contains("baidu") ? "com.baidu.BaiduMap" : "com.autonavi.minimap")) {
            try {
                Intent intent = new Intent();

                // An empty uri is replaced by a nearby-search URL built from keywords; for the
                // second map app that path also sets the VIEW action, the default category and the
                // package. A non-empty uri is used as given.
                if(StringUtils.isEmpty(uri)) {
                    if (mapType.contains("baidu")) {
                        uri="baidumap://map/place/nearby?" + keywords + "&src=" + context.getPackageName();
                    } else {
                        uri="androidamap://poi?sourceApplication=softname" + keywords +"&dev=0";
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setPackage("com.autonavi.minimap");
                    }

                }

                intent.setData(Uri.parse(uri));
                // On API 28 and later, NEW_TASK is set because context may not be an activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        else {
            return false;
        }
    }

    /**
     * 提供定位信息给H5
     *
     */
    private void injectLocation(final WebView view) {
        try {
            boolean isGrantedLocation = PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            boolean isGrantedLocation2 = PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (!isGrantedLocation && !isGrantedLocation2) {
                return;
            }

            if (view != null) {
                ColumnManager.getInstance().requestLocation(context, new ColumnManager.LocationCallback() {
                    @Override
                    public void onLocation(Address address) {
                        try {
                            JSONObject locationInfoJson = new JSONObject();
                            double latitude = CityUtils.getLatitude();
                            double longitude = CityUtils.getLongitude();
                            String city = CityUtils.getCity();
                            String province = CityUtils.getProvince();
                            String addrStr = CityUtils.getAddress();
                            // One millisecond time string fills both time and timestamp, so the
                            // two fields always agree.
                            String currentTimeMillis = System.currentTimeMillis() + "";

                            locationInfoJson.put("lat", latitude + "");
                            locationInfoJson.put("lon", longitude + "");
                            // Values the code has no source for are sent as empty strings, so
                            // every key is still present in the JSON.
                            locationInfoJson.put("redius", "");
                            locationInfoJson.put("province", province);
                            locationInfoJson.put("city", city);
                            locationInfoJson.put("region", "");
                            locationInfoJson.put("addr", addrStr);
                            locationInfoJson.put("speed", "");
                            locationInfoJson.put("accuracy", "");
                            locationInfoJson.put("time", currentTimeMillis);
                            locationInfoJson.put("timestamp", currentTimeMillis);

                            // The JSON text goes inside a single-quoted JavaScript string. loadUrl
                            // with a javascript: URL runs the call in the current page, with a
                            // Referer built from the page's own URL.
                            String js = "javascript: getLocationInfo('" + locationInfoJson.toString() + "')";
                            view.loadUrl(js, WebViewUtils.buildRefererHeader(view.getUrl()));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setActivity(Activity act) {
        activity = act;
    }

    @Override
    public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(com.tencent.smtt.sdk.WebView view,
                                int errCode, String desc, String failingUrl) {
        super.onReceivedError(view, errCode, desc, failingUrl);
    }

    /**
     * Returning true means the app handled the URL and the WebView does not load it; unmatched
     * URLs go to the default handling. Branch order matters, because later tests use contains and
     * would also match URLs meant for earlier branches.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final com.tencent.smtt.sdk.WebView webView, final String url) {
        // Share links: before the privacy agreement, only the privacy dialog is shown. Agreeing
        // initialises the SDKs and checks the phone-state permission, but the share is not started
        // then. After the agreement, the share goes straight to StringUtils.handleShare.
        if (!StringUtils.isEmpty(url) && url.contains("xkyapp://appShare?")) {
            if (!ReaderApplication.getInstace().isAgreePrivacy && activity instanceof BaseActivity) {
                ((BaseActivity) activity).showPrivacyDialog();
                ((BaseActivity) activity).setmOnPrivacyClickListener(new BaseActivity.PrivacyClickListener() {
                    @Override
                    public void onPrivacyClick(boolean isAgree) {
                        ((BaseActivity) activity).materialPrivacyDialog = null;
                        if (isAgree) {
                            ((BaseActivity) activity).initSDKMethod();
                            ((BaseActivity) activity).checkReadPhoneStatusPermissions();
                        }
                    }
                });
            }else {
                StringUtils.handleShare(context, this.shareId , url, webView);
            }
            return true;
        } else if (!StringUtils.isEmpty(url) && url.toLowerCase().contains("getLocationInfo".toLowerCase())) {
            // The location match is case-insensitive, e.g. "GETLOCATIONINFO" also matches. Before
            // the privacy agreement only the dialog is shown and the page gets no answer.
            if (!ReaderApplication.getInstace().isAgreePrivacy) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showPrivacyDialog();
                    ((BaseActivity) activity).setmOnPrivacyClickListener(new BaseActivity.PrivacyClickListener() {
                        @Override
                        public void onPrivacyClick(boolean isAgree) {
                            ((BaseActivity) activity).materialPrivacyDialog = null;
                            if (isAgree) {
                                ((BaseActivity) activity).initSDKMethod();
                                ((BaseActivity) activity).checkReadPhoneStatusPermissions();
                            }
                        }
                    });
                }
            }else {
                // The remote switch open_location_permission must be on; when it is off, the
                // request is only logged and the page gets no answer.
                if (ReaderApplication.getInstace().configBean.OverallSetting.open_location_permission) {
                    // Either fine or coarse permission is enough; both are checked through the
                    // package manager for this app's own package.
                    boolean hasLocationPermission = activity.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED
                            || activity.getPackageManager().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED;

                    if (hasLocationPermission) {
                        //已有定位能力，直接回调H5接口
                        if (ReaderApplication.getInstace().configBean.OverallSetting.open_location_permission) {
                            injectLocation(webView);
                        }
                    }else {
                        //没有定位能力，开启权限申请，申请成功后回调；
                        String locationPermissionCode = context.getResources().getString(R.string.home_location);

                        // Without permission, both location permissions are requested through
                        // ReaderApplication. The page is answered only if the request reports
                        // success.
                        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(
                                (BaseActivity) activity,
                                locationPermissionCode,
                                new ReaderApplication.PermissionCallback() {
                                    @Override
                                    public void onPermissionResult(boolean isOpenLocationSuccess) {
                                        if (isOpenLocationSuccess) {
                                            injectLocation(webView);
                                        }
                                    }
                                }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                }else {
                    //回调定位信息失败;
                    Logger.info("shouldOverrideUrlLoading","H5获取APP的定位信息，用户拒绝了定位权限权限2");
                }
            }
            // Every path of this branch returns true, so a getLocationInfo URL is never loaded as
            // a page.
            return true;
        } else if (url.contains("userShare")) {
            // Invite share: the URL's code is stored into the cached account, written back as Gson
            // JSON. A share of the invite page follows only for a usable type.
            HashMap<String, String> param = StringUtils.parseUrlParams(url);
            String type = BundleUtil.getString(param, "type");
            String inviteCode = BundleUtil.getString(param, "code");//分享的邀请码
            String inviteImgUrl = BundleUtil.getString(param, "imgUrl");//分享的邀请码海报地址
            Account account = ((BaseActivity) activity).getAccountInfo();

            if (account != null) {
                account.inviteCode = inviteCode;
                ((BaseActivity) activity).updateAccountInfo(
                        new Gson().
                                toJson(account));
            }

            Logger.info("contains-inviteImgUrl",inviteImgUrl);
            Logger.info("contains",(url + type));

            // type must be non-null, non-empty and not the text "null" in any case; e.g.
            // type=poster shares, while type=NULL or a missing type does not.
            if (!(type == null || "".equals(type)) && (!"".equals(type) && !type.equalsIgnoreCase("null"))) {
                String text = String.format(ReaderApplication.getInstace().getResources().getString(R.string.share_code_desc), "示例资讯", inviteCode);
                // The shared link is the invite page on the configured base URL carrying the code;
                // handleShare receives it with this client's shareId.
                String shareUrl = ApiConfig.getInstance().getBaseUrl() + "/invitecode_share?code=" + inviteCode + "&sid=zscz&sc=zscz&app=1";
                StringUtils.handleShare(context, shareId + "", shareUrl, webView);
            }
            return true;
        } else if (url.contains("webjifen")) {
            // Opens the points screen from activity, which must be set.
            Intent intent = new Intent();
            intent.setClass(activity, CreditActivity.class);
            activity.startActivity(intent);
            return true;
        } else if(url.contains("jifenrule")) {
            Bundle bundle = new Bundle();
            // The rule page opens in the in-app web view, titled from the string resource.
            bundle.putString("url", ApiConfig.getInstance().getBaseUrl() + "/uc/ruleDefine?sc=zscz");
            bundle.putString("columnName", context.getString(R.string.home_jifen_rule_tips));
            ScreenLauncher.openWebView(context, bundle);
            return true;
        } else if (url.contains("sendCode")) {
            // Only a non-empty code is stored into the account. A missing or empty code leaves the
            // account unchanged, and the URL is consumed either way.
            HashMap<String, String> param = StringUtils.parseUrlParams(url);
            String inviteCode = BundleUtil.getString(param, "code");//分享的邀请码

            if (inviteCode != null && inviteCode.length() > 0) {
                Account account = ((BaseActivity) activity).getAccountInfo();

                if (account != null) {
                    account.inviteCode = inviteCode;
                    ((BaseActivity) activity).updateAccountInfo(
                            new Gson().
                                    toJson(account));
                }
            }
            return true;
        } else if (url.contains("activateInvite")) {
            // Reports the invite activation with the account's uid; with no account, nothing is
            // sent.
            Account account = ((BaseActivity) activity).getAccountInfo();
            if (account != null) {
                Analytics.getInstance().activateInvite(account.getUid() + "");
            }
            return true;
        }
        else if (url.toLowerCase().contains("getaccounttokensign".toLowerCase())
                && UserManager.isLoggedIn) {//已登录->获取token signature
            // This branch matches only while logged in; otherwise the URL falls through to the
            // later tests. Only pages accepted by WebViewUtils.isOwnPage get a token; for others
            // the URL is consumed with no answer.
            if (!WebViewUtils.isOwnPage(webView.getUrl())) {
                return true;
            }
            try {
                // The decoded URL is split at "//?", and the str parameter after it becomes the
                // signing key; e.g. "...getAccountTokenSign//?str=abc" gives "abc". Without that
                // separator, an empty query is searched.
                String[] urlTemp = URLDecoder.decode(url, "UTF-8").split("//\\?");
                final String signKey = StringUtils.getUrlParam(urlTemp.length > 1 ? urlTemp[1] : "", "str");
                // The token arrives asynchronously. On success, SignUtil signs it with signKey,
                // and token and sign go to the page's getAccountTokenSign. On failure, onError
                // does nothing and the page gets no answer.
                ApiClient.getInstance().fetchAppToken(new ResultCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(Object error) {
                        onError((String) error);
                    }

                    public void onError(String error) {

                    }

                    @Override
                    public void onSuccess(Object data) {
                        sendTokenSign((String) data);
                    }

                    public void sendTokenSign(String token) {
                        try {
                            String tokenSign = SignUtil.sign(token, signKey);
                            JSONObject tokenInfoJson = new JSONObject();
                            tokenInfoJson.put("sign", tokenSign);
                            tokenInfoJson.put("token", token);

                            String js = "javascript: getAccountTokenSign('" + tokenInfoJson.toString() + "')";
                            Logger.debug("WebViewCustomClient", "getAccountTokenSign called");
                            webView.loadUrl(js, WebViewUtils.buildRefererHeader(webView.getUrl()));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // A decoding error hands the URL to the default handling instead of consuming it.
                return super.shouldOverrideUrlLoading(webView, url);
            }

            return true;

        }

        //调用百度地图或高德地图开始导航
        else if (!StringUtils.isEmpty(url) && (url.contains("baidumap://") || url.contains("androidamap://"))) {
            // Map links: the scheme picks mapType, and the decoded search text replaces its
            // encoded form in the URL passed to the map app.
            String mapType = "baidu";
            if (url.contains("androidamap")) {//处理高德地图
                mapType = "gaode";
            } else if (url.contains("baidumap")) {//处理百度地图
                mapType = "baidu";
            }

            try {
                String keywords;
                String startUri;
                if (mapType.equalsIgnoreCase("baidu")) {
                    // The query runs from "query=" to the first "&" in the URL and keeps the
                    // "query=" prefix. If that "&" comes before "query=", substring throws and the
                    // catch passes the URL on.
                    String query = url.substring(url.indexOf("query="), url.indexOf("&"));
                    // 未转义的%先替换为%25再解码
                    keywords = URLDecoder.decode(query.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
                    // A stray % not followed by two hex digits becomes %25 first, so decode does
                    // not throw; e.g. "query=a%20b%" decodes to "query=a b%". The app's package
                    // name is appended to the rewritten URL.
                    startUri = url.replace(query, keywords) + context.getPackageName();
                } else {
                    // For the second scheme, the text from "&keywords=" up to "&dev" is decoded
                    // the same way. A URL missing either marker throws in substring and goes to
                    // the default handling.
                    int keywordsIndex = url.indexOf("&keywords=");
                    url.indexOf("amap&keywords=");
                    url.indexOf("keywords=");
                    String query = url.substring(keywordsIndex, url.indexOf("&dev"));
                    keywords = URLDecoder.decode(query.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
                    startUri = url.replace(query, keywords);
                }

                //启动地图app
                if (startMapNavigation(startUri, keywords, mapType, 0, 0, "我的位置", "目的地")) {
                    return true;
                }
                // When the map app is missing or did not start, the page's startH5Location is
                // called instead and the URL is consumed.
                if (webView != null) {
                    webView.loadUrl("javascript: startH5Location()", WebViewUtils.buildRefererHeader(webView.getUrl()));
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            } catch (Exception e) {
                e.printStackTrace();
                return super.shouldOverrideUrlLoading(webView, url);
            }
        }

        else if (!StringUtils.isEmpty(url) && url.startsWith("tel:")) {
            // tel: links open the dialer with the number filled in; ACTION_DIAL places no call and
            // needs no call permission.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse(url));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } else if (url.startsWith("weixin://wap/pay?")
                || url.startsWith("weixin") || url.startsWith("wechat")) {

            try {
                // Payment links open the matching app only when its package is installed.
                // Otherwise, or when starting fails, a toast tells the user; the URL is consumed
                // in every case.
                if (AppInstallChecker.isAppInstalled(context, "com.tencent.mm")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));

                    if (OsUtils.needsNewTaskFlag()) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } else {
                    ToastUtils.show("未检测到微信客户端，请安装后重试。");
                }
            } catch (Exception e) {
                ToastUtils.show("未检测到微信客户端，请安装后重试。\n" + e.getMessage());
            }

            return true;
        } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                // Same pattern for the alipays and alipay schemes, with its own install check from
                // AppInstallChecker.
                if (AppInstallChecker.isAlipayInstalled(context)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));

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
        } else {
            //process the external link by the Android system
            if (StringUtils.isExternalLink(url)) {

                // Links accepted by StringUtils.isExternalLink go to whichever app handles
                // ACTION_VIEW. If none can, startActivity throws, the trace is printed and the
                // default handling takes the URL.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (OsUtils.needsNewTaskFlag()) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

            //let default WebViewClient process the link
            return super.shouldOverrideUrlLoading(webView, url);

        }
    }

    @Override
    public void onReceivedError(com.tencent.smtt.sdk.WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }
}
