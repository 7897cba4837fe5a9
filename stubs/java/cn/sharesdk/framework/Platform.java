// Stand-in for the MobTech ShareSDK (share and sign-in SDK), written from its callers.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One social platform. showUser signs the user in and reports to the listener on the main
 * thread, as the SDK does after its own round trip. The identity it reports is the one set for
 * this platform's name with {@link #setIdentity}; with none set, it reports onError.
 */
public abstract class Platform {
    /** The action code of showUser (the user-info action). */
    public static final int ACTION_USER_INFOR = 8;

    private static final Map<String, Identity> identities = new ConcurrentHashMap<>();

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    /**
     * Sets the user that a sign-in on the named platform reports: its id, its name and the
     * user-info fields (e.g. nickname, headimgurl, unionid) handed to onComplete.
     */
    public static void setIdentity(String platformName, String userId, String userName, Map<String, Object> userInfo) {
        identities.put(platformName, new Identity(userId, userName, userInfo));
    }

    /** Removes every identity set, so that a sign-in reports onError again. */
    public static void clearIdentities() {
        identities.clear();
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * With true, the SDK signs in through the platform's web page instead of its app. The
     * stand-in has neither, so both ways sign in alike.
     */
    public void SSOSetting(boolean disable) {
    }

    /** Forgets the signed-in user of this platform. */
    public void removeAccount(boolean removeCookie) {
        db.set("", "");
    }

    /** Signs the user in and reports the user's data (action {@link #ACTION_USER_INFOR}). */
    public void showUser(String account) {
        final Identity identity = identities.get(getName());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (identity == null) {
                listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("no user signed in on " + getName()));
                return;
            }
            db.set(identity.userId, identity.userName);
            listener.onComplete(this, ACTION_USER_INFOR, new HashMap<>(identity.userInfo));
        });
    }

    private static final class Identity {
        final String userId;
        final String userName;
        final Map<String, Object> userInfo;

        Identity(String userId, String userName, Map<String, Object> userInfo) {
            this.userId = userId;
            this.userName = userName;
            this.userInfo = userInfo == null ? new HashMap<>() : new HashMap<>(userInfo);
        }
    }
}
