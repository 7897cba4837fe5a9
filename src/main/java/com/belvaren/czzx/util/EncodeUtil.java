/*
 * Base64url-encodes UTF-8 text so the result holds no characters that need escaping in a URL or a
 * JS string literal.
 */
package com.belvaren.czzx.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Text made safe to hand to H5 pages in a URL or a JS string: base64url of its UTF-8 bytes.
 */
public class EncodeUtil {
    /** Base64 with "-" and "_" for "+" and "/", padded, on one line; "" for null. */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
