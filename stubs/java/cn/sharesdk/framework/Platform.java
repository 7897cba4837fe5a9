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
        // removeCookie is ignored; the stub keeps no web session, so only the stored id and name
        // are cleared.
        db.set("", "");
    }

    /** Signs the user in and reports the user's data (action {@link #ACTION_USER_INFOR}). */
    public void showUser(String account) {
        // The account argument is ignored and the set identity is always reported, where the SDK
        // fetches the named account's data and the signed-in user's only when account is null.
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
    /** The action code of share. */
    public static final int ACTION_SHARE = 9;
    /** How a share ends: the platform's app took it, it failed, or the user cancelled. */
    public static final int SHARE_COMPLETE = 0, SHARE_ERROR = 1, SHARE_CANCEL = 2;

    private static final Map<String, Integer> shareResults = new ConcurrentHashMap<>();
    private ShareParams lastShare;

    /**
     * Sets how a share on the named platform ends (SHARE_COMPLETE unless set), as the platform's
     * app would answer; the stand-in has no such app.
     */
    public static void setShareResult(String platformName, int result) {
        shareResults.put(platformName, result);
    }

    /** The params of this platform's last share, as handed to the platform's app; null before one. */
    public ShareParams getLastShare() {
        return lastShare;
    }

    /** Hands the params to the platform and reports the end to the listener on the main thread. */
    public void share(final ShareParams params) {
        lastShare = params;
        final Integer result = shareResults.get(getName());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (result == null || result == SHARE_COMPLETE) {
                listener.onComplete(this, ACTION_SHARE, new HashMap<>(params.values));
            } else if (result == SHARE_CANCEL) {
                listener.onCancel(this, ACTION_SHARE);
            } else {
                listener.onError(this, ACTION_SHARE, new IllegalStateException("share failed on " + getName()));
            }
        });
    }

    /** What one share carries; each setter sets the field of its name. */
    public static class ShareParams {
        final Map<String, Object> values = new HashMap<>();

        public Object get(String key) {
            return values.get(key);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setImageData(android.graphics.Bitmap imageData) {
            values.put("imageData", imageData);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setWxMiniProgramType(int type) {
            values.put("wxMiniProgramType", type);
        }

        public void setWxPath(String path) {
            values.put("wxPath", path);
        }

        public void setWxUserName(String userName) {
            values.put("wxUserName", userName);
        }

        public void setWxWithShareTicket(boolean withShareTicket) {
            values.put("wxWithShareTicket", withShareTicket);
        }
    }
}
