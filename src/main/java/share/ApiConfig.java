/*
 * A singleton that reads the base URL from the application on every call, so it follows a change
 * of backend.
 */
package share;

import com.belvaren.czzx.ReaderApplication;

/**
 * Where the app's H5 pages are: the backend the app is set to.
 */
public class ApiConfig {
    private static final ApiConfig instance = new ApiConfig();

    public static ApiConfig getInstance() {
        return instance;
    }

    /** The pages' base, without the trailing "/" (callers append "/page"). */
    public String getBaseUrl() {
        String base = ReaderApplication.getInstace().getBaseUrl();
        // Only one trailing slash is removed: a base ending in "api/" comes back ending in "api".
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }
}
