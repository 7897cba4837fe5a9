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
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * URL-encodes user text (UTF-8) before it is signed or sent.
     */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(String.valueOf(text), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The sign key of a call: SHA-256 hex of the app token followed by the call's path.
     */
    public static String encodePayload(String token, String path) {
        return sha256(token + path);
    }

    /**
     * The request digest sent beside each call: SHA-256 hex of the URL, or of the parameters as a
     * query sorted by name when the URL is null.
     */
    public static String buildUrl(String url, Map params) {
        if (url != null) {
            return sha256(url);
        }
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Object entry : new TreeMap<Object, Object>(params).entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                query.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sha256(query.toString());
    }

    /**
     * A reply that carries its data encrypted is {"success":..,"msg":..,"encrypt":cipher}, where
     * cipher is SignUtil.encrypt(nonce + deviceID, whole reply); this gives the whole reply back.
     * Any other body is returned as it is.
     */
    public static String decryptResponse(String nonce, String deviceID, String body) {
        try {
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
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /**
     * A password the app accepts: 6 to 18 characters, no spaces.
     */
    public static boolean isValidPassword(String str) {
        return str != null && str.matches("\\S{6,18}");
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
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        if (newTask && !(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (callback != null) {
            callback.onStart();
        }
        context.startActivity(intent);
        if (callback != null) {
            callback.onSuccess(link);
        }
        return true;
    }

    /**
     * A count as shown to the user.
     */
    public static String formatNumber(int number) {
        return String.valueOf(number);
    }
}
