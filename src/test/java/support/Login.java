/*
 * Writes the login record the app caches after signing in, for seeded user 1 with its nick name,
 * mobile and invite code, so screens run as that user without signing in.
 */
package support;

import org.robolectric.RuntimeEnvironment;

import app.cache.CacheManager;

/**
 * The cached login of the seeded user 1, as the app keeps it after signing in.
 */
public final class Login {
    public static void asUser1() {
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).put("login", "{\"uid\":1,\"nickName\":\"城事读者\",\"mobile\":\"13800000000\",\"faceUrl\":\"\",\"inviteCode\":\"CZ0001\"}");
    }
}
