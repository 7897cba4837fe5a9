/*
 * Makes strings of random decimal digits from one shared SecureRandom, and lowercase hex MD5
 * digests of text.
 */
package com.belvaren.czzx.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Random digits and the MD5 digest.
 */
public class RandomUtils {
    private static final SecureRandom random = new SecureRandom();

    /** count random decimal digits, e.g. "0427". */
    public static String randomNumeric(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // nextInt(10) returns 0 to 9, so leading zeros are kept, and a count of 0 or less
            // gives "".
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    /** MD5 of the UTF-8 text, lowercase hex. */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // String.valueOf turns a null text into "null", which is then hashed.
            for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8))) {
                // "%02x" pads each byte to two lowercase digits, so the 16-byte digest always
                // gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
