/*
 * Static helpers built on one derived key. keyBytes hashes the key string with SHA-256 to 32
 * bytes, which feed both the HMAC in sign and AES-256 in encrypt and decrypt. Encrypt and decrypt
 * need the same key string, and decrypt expects exactly the IV-then-cipher-text layout that
 * encrypt produces.
 */
package app.presenter;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's sign and cipher. A key string becomes 32 bytes through SHA-256.
 * sign: HMAC-SHA256 of the text, as lowercase hex.
 * encrypt: AES-256-CBC with PKCS5 padding and a random 16-byte IV; the result is the standard
 * Base64 of IV followed by the cipher text. decrypt reverses it.
 */
public class SignUtil {
    /**
     * One SecureRandom is shared by all calls and used only to make IVs.
     */
    private static final SecureRandom random = new SecureRandom();

    public static String sign(String key, String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(keyBytes(key), "HmacSHA256"));
        // String.valueOf turns a null text into the four characters "null", so null is signed
        // rather than rejected.
        byte[] out = mac.doFinal(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : out) {
            // Each byte becomes two lowercase hex digits, so the 32-byte MAC gives a 64-character
            // string.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static String encrypt(String key, String text) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        // A fresh IV for every call makes the same text encrypt to different output each time.
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
        // copyOf keeps the IV in the first 16 bytes and leaves room behind it for the cipher text.
        // Example: a 5-byte text pads to one 16-byte block, so out is 32 bytes and the Base64 is
        // 44 characters.
        byte[] out = Arrays.copyOf(iv, 16 + body.length);
        System.arraycopy(body, 0, out, 16, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String cipherText) throws GeneralSecurityException {
        byte[] in;
        try {
            in = Base64.decode(String.valueOf(cipherText), Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            // android.util.Base64 throws IllegalArgumentException on bad input, and it is wrapped
            // so that callers only handle the checked GeneralSecurityException.
            throw new GeneralSecurityException("not Base64", e);
        }
        // 32 bytes is the IV plus one cipher block, and PKCS5 padding always produces at least one
        // block, so nothing shorter can have come from encrypt.
        if (in.length < 32) {
            throw new GeneralSecurityException("too short");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"), new IvParameterSpec(in, 0, 16));
        // Decrypts everything after the 16-byte IV. A padding failure surfaces as
        // BadPaddingException, which is itself a GeneralSecurityException.
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    private static byte[] keyBytes(String key) throws GeneralSecurityException {
        // String.valueOf makes a null key hash the text "null" instead of throwing.
        return MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
    }
}
