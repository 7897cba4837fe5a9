package share;

import com.belvaren.czzx.ReaderApplication;

/**
 * Where the app's own web pages are: the backend's address.
 */
public class ApiConfig {
    private static final ApiConfig instance = new ApiConfig();

    public static ApiConfig getInstance() {
        return instance;
    }

    /** The backend's address without the trailing "/" (callers append "/myScore?..."). */
    public String getBaseUrl() {
        return ReaderApplication.getInstace().getConfigUrl();
    }
}
