/*
 * Groups string checks, URL query parsing, and the request helpers shared with the backend:
 * SHA-256 sign keys, request digests, and decryption of replies whose data comes in an "encrypt"
 * field. It also turns share links from web pages into the app's share dialog, and opens app links
 * with this app's own screens. share and handleShare both read their fields through parseUrlParams
 * and end in showShare, which opens the dialog only for an Activity context.
 */
package com.belvaren.czzx.util;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import app.presenter.SignUtil;

/**
 * Text helpers, and the request helpers that app and backend share: the sign key, the request
 * digest and the reply cipher.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        // A string of only spaces is not empty here, unlike in isBlank.
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        // trim drops every character up to the space, so tabs and newlines count as blank too.
        return str == null || str.trim().length() == 0;
    }

    /**
     * URL-encodes user text (UTF-8) before it is signed or sent.
     */
    public static String encode(String text) {
        try {
            // URLEncoder uses form encoding, so a space becomes "+" rather than "%20". A null text
            // is encoded as "null".
            return URLEncoder.encode(String.valueOf(text), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The sign key of a call: SHA-256 hex of the app token followed by the call's path.
     */
    public static String signKey(String token, String path) {
        // The token and path are joined with nothing between them: token "t" and path "/api/x"
        // hash the text "t/api/x".
        return sha256(token + path);
    }

    /**
     * The request digest sent beside each call: SHA-256 hex of the URL, or of the parameters as a
     * query sorted by name when the URL is null.
     */
    public static String requestDigest(String url, Map params) {
        if (url != null) {
            // A non-null URL is hashed alone, and params are then ignored.
            return sha256(url);
        }
        StringBuilder query = new StringBuilder();
        if (params != null) {
            // Copying into a TreeMap orders the pairs by key, so the digest does not depend on the
            // map's own order. Keys must be non-null and comparable with each other, or the copy
            // throws. For example, {b=2, a=1} gives the text "&a=1&b=2", with a leading "&".
            for (Object entry : new TreeMap<Object, Object>(params).entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                query.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        // A null or empty map hashes an empty query.
        return sha256(query.toString());
    }

    /**
     * A reply that carries its data encrypted is {"success":..,"msg":..,"encrypt":cipher}, where
     * cipher is SignUtil.encrypt(nonce + deviceID, whole reply); this gives the whole reply back.
     * Any other body is returned as it is.
     */
    public static String decryptResponse(String nonce, String deviceID, String body) {
        try {
            // A body that is not a JSON object, or a decrypt that throws, lands in the catch and
            // is returned unchanged.
            JSONObject json = new JSONObject(body);
            if (json.has("encrypt")) {
                return SignUtil.decrypt(nonce + deviceID, json.getString("encrypt"));
            }
        } catch (Exception e) {
            return body;
        }
        return body;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Gives 64 lowercase hex characters for the 32-byte digest, and a null text is hashed
            // as "null".
            for (byte b : MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether a list is null or empty.
     */
    public static boolean isEmpty(java.util.Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1 and 3-9.
     */
    public static boolean isPhoneNumber(String text) {
        // matches needs the whole string to fit, so spaces or a "+86" prefix fail. "13800000000"
        // passes, while "12800000000" fails on its second digit.
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /**
     * A password the app accepts: 6 to 18 characters, no spaces.
     */
    public static boolean isValidPassword(String str) {
        // \S excludes every whitespace character, not only spaces, and the length counts UTF-16
        // chars.
        return str != null && str.matches("\\S{6,18}");
    }

    /**
     * The value of key in a query string ("a=1&b=2"), URL-decoded; "" when it is absent.
     */
    public static String getUrlParam(String query, String key) {
        // Prepending "?" lets a bare query go through the URL parser, and a key that is missing or
        // has no "=" gives "".
        String value = parseUrlParams("?" + query).get(key);
        return value == null ? "" : value;
    }

    /**
     * The parameters of a URL's query (after its first "?"), URL-decoded.
     */
    public static java.util.HashMap<String, String> parseUrlParams(String url) {
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        // Only the text after the first "?" is read; a null URL, or one without "?", gives an
        // empty map.
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) {
            return params;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            // A pair without "=", or with an empty name (eq 0), is skipped. Only the first "="
            // splits, so "a=b=c" gives a the value "b=c". A later pair with the same name replaces
            // the earlier one.
            if (eq > 0) {
                try {
                    // A "%" not followed by two hex digits would make URLDecoder throw, so it is
                    // first escaped to "%25". "p=50%" thus decodes to "50%", while "%41" still
                    // decodes to "A". URLDecoder also turns "+" into a space.
                    params.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1).replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    /**
     * Whether the link is for another app (its scheme is not one a web view loads: http, https,
     * file, about, data, javascript).
     */
    public static boolean isExternalLink(String url) {
        // The regex requires a scheme (a letter, then letters, digits, "+", "." or "-") followed
        // by ":", so relative links and plain text give false.
        if (isBlank(url) || !url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return false;
        }
        String scheme = url.substring(0, url.indexOf(':')).toLowerCase();
        return !java.util.Arrays.asList("http", "https", "file", "about", "data", "javascript").contains(scheme);
    }

    /**
     * Whether the text is a JSON object or array.
     */
    public static boolean isJson(String text) {
        if (isBlank(text)) {
            return false;
        }
        try {
            // nextValue throws JSONException when the text does not start with a valid JSON value.
            // The bracket check then decides the rest: "123" parses but is not bracketed, so it
            // gives false.
            new org.json.JSONTokener(text.trim()).nextValue();
            String t = text.trim();
            return (t.startsWith("{") && t.endsWith("}")) || (t.startsWith("[") && t.endsWith("]"));
        } catch (org.json.JSONException e) {
            return false;
        }
    }

    /**
     * The ratio of list pictures that shared pages are shown with (the site's list setting).
     */
    public static String getPicRatio() {
        return com.belvaren.czzx.ReaderApplication.getInstace().configBean.NewsListSetting.listThreeArticalImageShowNormalRatio;
    }

    /**
     * What a page is told of its share (xkyShareNotify): {"status": 1 done, 0 failed, -1
     * cancelled, "url": the page shared, "platform": the channel's code}.
     */
    public static String buildShareNotifyJson(int status, String url, String platform) {
        try {
            // A null url or platform becomes "", so all three keys are always present: status 1
            // with both null gives {"status":1,"url":"","platform":""}.
            return new JSONObject().put("status", status).put("url", url == null ? "" : url).put("platform", platform == null ? "" : platform).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shares a page from a system web view's share link: the link's title, content, imgUrl and
     * url parameters, else the page's own share fields, in the app's share dialog.
     */
    public static void share(android.content.Context context, String image, String shareUrl, String url, android.webkit.WebView webView,
                             com.belvaren.czzx.bean.Column column, String title, String content, String shareId) {
        java.util.HashMap<String, String> params = parseUrlParams(url);
        // Each link parameter replaces the matching argument only when it is present and
        // non-empty.
        showShare(context, orElse(params.get("title"), title), orElse(params.get("content"), content), orElse(params.get("url"), shareUrl),
                orElse(params.get("imgUrl"), image), shareId, column);
    }

    /**
     * Shares a page from an X5 web view: a share link ("xkyapp://appShare?...") gives its title,
     * content, imgUrl and url parameters, any other link is shared as it is. The share's result is
     * handed back to the page.
     */
    public static void handleShare(android.content.Context context, String shareId, String url, com.tencent.smtt.sdk.WebView webView) {
        java.util.HashMap<String, String> params = parseUrlParams(url);
        // The web view is registered with ShareManager before the dialog is shown.
        share.ShareManager.getInstance(context).setWebView(webView);
        boolean link = url.contains("xkyapp://appShare?");
        // A plain link shares no content or image unless it carries them as parameters, and its
        // title comes from the web view, or is "" without one.
        showShare(context, orElse(params.get("title"), webView == null ? "" : webView.getTitle()), params.get("content"),
                link ? params.get("url") : url, params.get("imgUrl"), shareId, null);
    }

    private static String orElse(String value, String otherwise) {
        return isEmpty(value) ? otherwise : value;
    }

    private static void showShare(android.content.Context context, String title, String content, String url, String image, String shareId,
                                  com.belvaren.czzx.bean.Column column) {
        // A non-Activity context cannot host the dialog, so nothing is shown and no error is
        // raised.
        if (!(context instanceof android.app.Activity)) {
            return;
        }
        com.belvaren.czzx.widget.NewShareAlertDialogRecyclerview dialog = new com.belvaren.czzx.widget.NewShareAlertDialogRecyclerview(
                (android.app.Activity) context, title, com.belvaren.czzx.R.drawable.icon, "", url, "9", shareId, "0", content, "", "", image, column);
        dialog.init((android.app.Activity) context, false, 10);
        dialog.initView();
        dialog.initData();
        dialog.show();
    }

    /**
     * Whether the text is a whole number (digits, with an optional leading minus).
     */
    public static boolean isNumeric(String text) {
        // A plus sign, spaces or a decimal point fail. There is no length limit, so a true result
        // does not mean the number fits an int.
        return text != null && text.matches("-?\\d+");
    }

    /**
     * A contribution's body as the submit form sends it: the HTML as it is, "" for none (a form
     * field cannot be null).
     */
    public static String convertContent(String content) {
        return content == null ? "" : content;
    }

    /**
     * A link into an app (a scheme other than http and https, e.g. "czzx://mall"), not a web page.
     */
    public static boolean isAppLink(String link) {
        return link != null && link.contains("://") && !link.startsWith("http://") && !link.startsWith("https://");
    }

    /**
     * Opens a link with the screen of this app that handles it: callback (may be null) gets
     * onStart before it opens and onSuccess(link) after; false, and nothing opens, when no screen
     * of the app handles it. newTask starts the screen in a new task when context is no Activity.
     */
    public static boolean openAppLink(String link, android.content.Context context, boolean newTask, callback.ResultCallback<String> callback) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link))
                .setPackage(context.getPackageName());
        // setPackage limits resolution to this app's own activities, so a link that only another
        // app handles returns false rather than opening there.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        if (newTask && !(context instanceof android.app.Activity)) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (callback != null) {
            callback.onStart();
        }
        context.startActivity(intent);
        if (callback != null) {
            // onSuccess comes only after startActivity returns without throwing.
            callback.onSuccess(link);
        }
        return true;
    }

    /**
     * A count as shown to the user.
     */
    public static String formatNumber(int number) {
        // No grouping or abbreviation is applied: 12345 shows as "12345".
        return String.valueOf(number);
    }
}
