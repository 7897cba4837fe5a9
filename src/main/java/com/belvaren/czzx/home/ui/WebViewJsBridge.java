/*
 * Links web pages shown in either a Tencent X5 WebView or a platform WebView to native features.
 * It registers two JavaScript objects: "thrid_link_app" lets a page ask for a media upload, and
 * "xkyVote" passes share info to a listener and sends app info back to the page. An upload request
 * runs on the UI thread. It records the requested type in acceptType and in the host activity or
 * fragment, asks for camera and media permissions, then opens the matching gallery or camera
 * picker. Image pickers report under request code 188 and video pickers under 909. A static helper
 * adds user, device and theme parameters to urls.
 */
package com.belvaren.czzx.home.ui;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.ThemeData;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.common.WebViewUtils;
import com.belvaren.czzx.common.FileUtils;
import com.belvaren.czzx.home.ui.newsFragments.NewsWebViewFragment;
import com.belvaren.czzx.home.ui.service.HomeServiceWebViewActivity;
import com.belvaren.czzx.newsdetail.LinkAndAdvDetailService;
import com.belvaren.czzx.util.FileTypeUtil;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.widget.PickerConfigUtil;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

import click.ClickGuard;
import media.MediaConfig;
import utils.OsUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJsBridge {

    private Activity activity;
    private Fragment fragment;
    private WebView webView;
    private android.webkit.WebView nativeWebView;

    /**
     * Either view may be null; wherever both are set, the X5 view is used.
     */
    public WebViewJsBridge(Activity activity, Fragment fragment, WebView webView, android.webkit.WebView mWebView) {
        this.activity = activity;
        this.fragment = fragment;
        this.webView = webView;
        this.nativeWebView = mWebView;
    }

    // Appends user, device and theme parameters that the url does not carry yet.
    public static String appendQueryParams(String url) {
        if (!StringUtils.isBlank(url)
                && !url.contains("wzrb")) {
            HashMap<String, String> paramMap = CommonParams.getCommonParams();
            if (!url.contains("uid")) {
                if (url.contains("?")) {
                    url = url + "&uid=" + paramMap.get("uid");
                } else {
                    url = url + "?uid=" + paramMap.get("uid");
                }
            } else {
                // An existing uid=0 is treated as a placeholder and replaced with the current uid.
                if (url.contains("uid=0")) {
                    url = url.replace("uid=0", "uid=" + paramMap.get("uid"));
                }
            }
            if (!url.contains("xky_deviceid")) {
                if (url.contains("?")) {
                    url = url + "&xky_deviceid=" + paramMap.get("deviceID");
                } else {
                    url = url + "?xky_deviceid=" + paramMap.get("deviceID");
                }
            }
            ThemeData application = (ThemeData) ReaderApplication.applicationContext;
            if (!url.contains("themeColor")) {
                String color = "";
                // The color is sent without its first character, e.g. "#1E88E5" becomes "1E88E5".
                // With the gray theme on, the parameter is added with no value.
                if (application != null && application.themeGray == 0) {
                    color = application.themeColor;
                    color = color.substring(1, color.length());
                }
                if (url.contains("?")) {
                    url = url + "&themeColor=" + color;
                } else {
                    url = url + "?themeColor=" + color;
                }
            }

            if (!url.contains("themeGray")) {
                if (url.contains("?")) {
                    url = url + "&themeGray=" + application.themeGray;
                } else {
                    url = url + "?themeGray=" + application.themeGray;
                }
            }

            // Dark mode is sent as 1 and light mode as 0.
            if (!url.contains("themeDark")) {
                if (url.contains("?")) {
                    url = url + "&themeDark=" + (application.isDarkMode ? 1 : 0);
                } else {
                    url = url + "?themeDark=" + (application.isDarkMode ? 1 : 0);
                }
            }

        }
        return url;
    }

    /**
     * Single-image gallery picker: exactly one selection in a four-column grid, camera output in
     * the app cache directory, result under request code 188.
     */
    private void startImagePicker() {
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(MediaConfig.getInstance().getImageEngine())
                .setSelectorUIStyle(PickerConfigUtil.getPickerStyle())
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(1)
                .g(true)
                .h(true)
                .c(true)
                .i(true)
                .k(null)
                .setOutputCameraDir(OsUtils.getCacheDirPath(activity))
                .j(new FileTypeUtil.ImageFileType())
                .u(new FileTypeUtil.PictureFileType())
                .d(false)
                .forResult(188);
    }

    /**
     * Single-video picker whose recording limit is the configured minutes times 60: a setting of 3
     * allows 180 seconds. The result comes back under request code 909.
     */
    private void startVideoPicker() {
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(MediaConfig.getInstance().getVideoEngine())
                .setRecordVideoMaxSecond(ReaderApplication.getInstace().configBean.DetailsSetting.upload_video_max_minute * 60)
                .setSelectorUIStyle(PickerConfigUtil.getPickerStyle())
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(1)
                .s(ka.c_2.q())
                .h(true)
                .c(false)
                .i(true)
                .j(new FileTypeUtil.ImageFileType())
                .u(new FileTypeUtil.PictureFileType())
                .forResult(909);
    }

    /**
     * Registers both objects on one view only, the X5 view first; if neither view is set, nothing
     * is registered. Each call creates new bridge instances bound to the given listener.
     */
    public void addJavascriptInterfaces(ShareListener l) {
        if (webView != null) {
            webView.addJavascriptInterface(new UploadBridge(), "thrid_link_app");
            webView.addJavascriptInterface(new VoteBridge(l), "xkyVote");
        } else if (nativeWebView != null) {
            nativeWebView.addJavascriptInterface(new UploadBridge(), "thrid_link_app");
            nativeWebView.addJavascriptInterface(new VoteBridge(l), "xkyVote");
        }
    }

    /**
     * Its method is called from page JavaScript off the UI thread, so the work is posted to the
     * activity's UI thread.
     */
    public class UploadBridge {
        @JavascriptInterface
        public void uploadFile(String type) {
            try {
                // A missing or finishing activity ignores the request, because nothing could show
                // the picker.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The type goes into the shared field and is mirrored into the host's own
                        // field. Activity types are checked first; the fragment is used only when
                        // the activity is neither known type.
                        acceptType = type;
                        if (activity instanceof LinkAndAdvDetailService.LinkNewsDetailActivity) {
                            ((LinkAndAdvDetailService.LinkNewsDetailActivity) activity).acceptTypeT = acceptType;
                        } else if (activity instanceof HomeServiceWebViewActivity) {
                            ((HomeServiceWebViewActivity) activity).acceptTypeT = acceptType;
                        } else {
                            if (fragment != null) {
                                if (fragment instanceof HomeWebViewFragment) {
                                    ((HomeWebViewFragment) fragment).acceptType = acceptType;
                                } else if (fragment instanceof NewsWebViewFragment) {
                                    ((NewsWebViewFragment) fragment).acceptType = acceptType;
                                }
                            }
                        }
                        // When ClickGuard.isFastClick() is true, nothing is opened and no permission is asked
                        // for.
                        if (ClickGuard.isFastClick()) {
                            return;
                        }

                        // The activity must be a BaseActivity, because it is cast without a check.
                        // The surrounding try guards only the posting of this runnable, not its
                        // body.
                        String hint = activity.getResources().getString(R.string.permission_camera_and_media_hint);
                        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest((BaseActivity) activity, hint, new ReaderApplication.PermissionCallback() {
                            @Override
                            public void onPermissionResult(boolean granted) {
                                // acceptType is read from the field when permission is granted. A
                                // second uploadFile call made before that moment therefore decides
                                // which picker opens.
                                if (granted) {
                                    if (StringUtils.isEmpty(acceptType)) {
                                        return;
                                    }
                                    // "video" opens the gallery video picker and "pic" the gallery
                                    // image picker. "cameraVideo" records video under 909, and any
                                    // other non-empty value takes a photo under 188. Null or empty
                                    // opens nothing.
                                    if (acceptType.equals("video")) {
                                        startVideoPicker();
                                    } else if (acceptType.equals("pic")) {
                                        startImagePicker();
                                    } else if (acceptType.equals("cameraVideo")) {
                                        PictureSelector.create(activity)
                                                .openCamera(SelectMimeType.ofVideo())
                                                .u(new FileTypeUtil.PictureFileType())
                                                .e(true)
                                                .forResult(909);
                                    } else {
                                        PictureSelector.create(activity)
                                                .openCamera(SelectMimeType.ofImage())
                                                .j(new FileTypeUtil.ImageFileType())
                                                .u(new FileTypeUtil.PictureFileType())
                                                .e(true)
                                                .forResult(188);
                                    }
                                }
                            }
                        }, FileUtils.getMediaPermissions());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class VoteBridge {
        ShareListener listener;

        public VoteBridge(ShareListener listener) {
            this.listener = listener;

        }

        @JavascriptInterface
        public void deliveryVoteOptionShareInfo(String json) {
            try {
                if (listener != null) {
                    listener.onShareInfo(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void xkyGetAppInfo() {
            try {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Fixed system, name, version and sid values are sent, plus the iteration
                        // version read from the app's configuration.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("system", "Android");
                            json.put("appName", "掌上滁州");
                            json.put("appVersion", "2.0.5");
                            json.put("appIteratorVersion", ReaderApplication.getInstace().configBean.EngineerSetting.appVersion);
                            json.put("sid", "zscz");
                            // The JSON text is placed in the call as an object literal, e.g.
                            // getAppInfoCallback({"system":"Android",…}).
                            final String jscommand = "javascript: getAppInfoCallback(" + json.toString() + ")";
                            // Both branches load the same script with a referer built from the
                            // view's current url. The first posts it again to the UI queue, so it
                            // runs after this runnable finishes; the second runs it at once.
                            if (OsUtils.isWebViewAvailable()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != webView) {
                                            webView.loadUrl(jscommand, WebViewUtils.buildRefererHeader(webView.getUrl()));
                                        } else {
                                            if (null != nativeWebView) {
                                                nativeWebView.loadUrl(jscommand, WebViewUtils.buildRefererHeader(nativeWebView.getUrl()));
                                            }
                                        }
                                    }
                                });
                            } else {
                                if (null != webView) {
                                    webView.loadUrl(jscommand, WebViewUtils.buildRefererHeader(webView.getUrl()));
                                } else {
                                    if (null != nativeWebView) {
                                        nativeWebView.loadUrl(jscommand, WebViewUtils.buildRefererHeader(nativeWebView.getUrl()));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shared by every UploadBridge of this bridge. In the code here it is written and read only on
     * the UI thread.
     */
    private String acceptType;

    /**
     * Receives share info sent by the page through xkyVote.
     */
    public interface ShareListener {

        void onShareInfo(String info);

    }

}
