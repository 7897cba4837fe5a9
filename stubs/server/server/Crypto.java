package server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server's copy of the app's sign and cipher (app.presenter.SignUtil, and StringUtils'
 * signKey / decryptResponse). Any change there must be made here too.
 */
public final class Crypto {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Crypto() {
    }

    /** HMAC-SHA256 of text, lowercase hex; the HMAC key is SHA-256(key). */
    public static String sign(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(keyBytes(key), "HmacSHA256"));
            return hex(mac.doFinal(String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES-256-CBC/PKCS5 with a random IV; Base64(IV || cipher); the AES key is SHA-256(key). */
    public static String encrypt(String key, String text) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, 16 + body.length);
            System.arraycopy(body, 0, out, 16, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String key, String cipherText) throws GeneralSecurityException {
        byte[] in;
        try {
            in = Base64.getDecoder().decode(String.valueOf(cipherText));
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("not Base64", e);
        }
        if (in.length < 32) {
            throw new GeneralSecurityException("too short");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    /** K(token, path): the sign key of a call, SHA-256 hex of token + path (StringUtils.signKey). */
    public static String signKey(String token, String path) {
        return sha256Hex(token + path);
    }

    /**
     * A sign is good when it is sign(key, text), or when it decrypts with key to
     * text (the calls that sign with encrypt). A '+' that became ' ' in transit is put back.
     */
    public static boolean verify(String key, String text, String given) {
        if (given == null || given.isEmpty()) {
            return false;
        }
        if (MessageDigest.isEqual(sign(key, text).getBytes(StandardCharsets.UTF_8), given.getBytes(StandardCharsets.UTF_8))) {
            return true;
        }
        for (String candidate : new String[]{given, given.replace(' ', '+')}) {
            try {
                if (decrypt(key, candidate).equals(text)) {
                    return true;
                }
            } catch (GeneralSecurityException | RuntimeException ignored) {
                // not an encrypted sign
            }
        }
        return false;
    }

    public static String sha256Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] keyBytes(String key) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
