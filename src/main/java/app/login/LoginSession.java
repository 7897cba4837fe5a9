/*
 * Stores two strings, the openId and the unionid, in the private SharedPreferences file
 * login_session, and derives the logged-in and unionid flags from whether each is non-empty. Reads
 * always use the application context and give "" until ReaderApplication has set it. Writes use
 * the context passed in and are dropped when that context is null.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.belvaren.czzx.ReaderApplication;

/**
 * The third-party side of the login: the platform user id (openId) and the WeChat unionid of
 * the last sign-in through a social platform, kept in SharedPreferences across restarts.
 */
public class LoginSession {
    private static final String PREFS = "login_session";
    private static final String KEY_OPEN_ID = "open_id";
    private static final String KEY_UNION_ID = "union_id";
    private static final LoginSession instance = new LoginSession();

    public static LoginSession getInstance() {
        return instance;
    }

    /** The platform user id of the last third-party sign-in; "" when none. */
    public String getOpenId() {
        return read(KEY_OPEN_ID);
    }

    /**
     * Passing "" is how logout clears the sign-in; null is stored as "" too.
     */
    public void setThirdUserId(String userId) {
        write(ReaderApplication.applicationContext, KEY_OPEN_ID, userId);
    }

    /** The WeChat unionid of the last third-party sign-in; "" when none. */
    public String getUnionId() {
        return read(KEY_UNION_ID);
    }

    /**
     * The activity only serves as the context for the preferences file, which is the same file
     * whatever activity of the app is passed.
     */
    public void saveUnionId(Activity activity, String unionId) {
        write(activity, KEY_UNION_ID, unionId);
    }

    /** Whether the user signed in through a social platform (an openId is held). */
    public boolean isLoggedIn() {
        return !getOpenId().isEmpty();
    }

    /** Whether a unionid is held, so that requests may carry it. */
    public boolean isUnionIdEnabled() {
        return !getUnionId().isEmpty();
    }

    private static String read(String key) {
        Context context = ReaderApplication.applicationContext;
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    private static void write(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A null value is stored as "", so readers never see null. apply() writes to disk in the
        // background, while a read right after already sees the new value.
        prefs.edit().putString(key, value == null ? "" : value).apply();
    }
}
