/*
 * A process-wide singleton that keeps the app's text settings in CacheManager on the application
 * context. Prefs holds no state, so every read and write goes straight to the cache manager. That
 * means ReaderApplication.onCreate must have set applicationContext first.
 */
package app.cache;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.util.StringUtils;

/**
 * The app's stored settings (the cached site config, the installed template's name), in the
 * app's key-value store.
 */
public class AppPrefsHolder {
    private static final AppPrefsHolder instance = new AppPrefsHolder();
    public final Prefs prefs = new Prefs();

    public static AppPrefsHolder getInstance() {
        return instance;
    }

    /** Whether the named template is the one installed last (cache_Template_Name_). */
    public boolean isCurrentTemplate(String name) {
        // A null or empty name is never current, even when nothing is stored under the key.
        return !StringUtils.isEmpty(name) && name.equals(prefs.getString("cache_Template_Name_"));
    }

    /** Text values by key. */
    public static class Prefs {
        public String getString(String key) {
            return CacheManager.getInstance(ReaderApplication.applicationContext).getString(key);
        }

        public void putString(String key, String value) {
            CacheManager.getInstance(ReaderApplication.applicationContext).put(key, value);
        }
    }
}
