/*
 * Starts the in-process BackendServer on first use. Every start call points the application at it
 * and clears the cached token, config, template name and privacy approval, along with the
 * in-memory privacy flag. The server and its State persist across tests, so tests compare counts
 * with values read earlier. await drives the main looper until a condition holds, and addUser adds
 * a user while holding the State lock.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvaren.czzx.ReaderApplication;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.cache.CacheManager;
import server.BackendServer;
import server.Crypto;
import server.State;

/**
 * The replacement backend, started once for all tests, and the app pointed at it.
 */
public final class Backend {
    /**
     * This is shared by every caller and is set only inside start, under the class lock.
     */
    private static BackendServer server;

    public static synchronized BackendServer start() {
        if (server == null) {
            server = BackendServer.start();
        }
        ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the app's very next request already uses this base URL.
        app.getSharedPreferences("settings", 0).edit().putString("base_url", server.baseUrl()).commit();
        CacheManager.getInstance(app).remove("app_token");
        // As on a new install: no site config, no template and no privacy consent yet.
        CacheManager.getInstance(app).remove("cache_config");
        CacheManager.getInstance(app).remove("cache_Template_Name_");
        CacheManager.getInstance(app).remove("cache_private_where_or_not_approve");
        app.isAgreePrivacy = false;
        return server;
    }

    /**
     * Runs the main looper, where Retrofit answers, until the condition holds (10 s at most).
     */
    public static void await(BooleanSupplier done) {
        // The 10 s deadline counts from the call. The condition is checked first, so one that
        // already holds returns without idling at all.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            // Idling runs callbacks posted to the main looper; the short sleep gives network
            // threads time to progress between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A user of the backend with a mobile number and a password (for tests that change a user,
     * so that the seeded one stays as it is).
     */
    public static State.User addUser(String mobile, String password) {
        State state = server.state();
        synchronized (state) {
            State.User u = new State.User();
            // The uid is one more than the largest existing uid, or 1 when there are none. With
            // uids 1 and 2, for example, the new user gets 3, nickName "读者3" and inviteCode "T3".
            // start must have run first, because server is set there.
            u.uid = state.users.stream().mapToInt(x -> x.uid).max().orElse(0) + 1;
            u.mobile = mobile;
            u.countryCode = "0086";
            u.nickName = "读者" + u.uid;
            u.faceUrl = "";
            u.inviteCode = "T" + u.uid;
            state.users.add(u);
            // The password is stored as its SHA-256 hex, keyed by the uid as a string, not by the
            // mobile.
            state.passwords.put(String.valueOf(u.uid), Crypto.sha256Hex(password));
            return u;
        }
    }
}
