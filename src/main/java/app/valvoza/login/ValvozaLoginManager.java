/*
 * Entry point for valvoza login and logout. login answers from the cached login JSON when it can;
 * otherwise it starts an app token fetch that chains into LoginRequest and LoginResponseCallback,
 * which write the cache. logout reads the token from that same cached entry and chains into
 * LogoutRequest. Both paths zero ApiClient's retryCount before fetching.
 */
package app.valvoza.login;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.home.ui.ValvoZaLoginBean;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.presenter.BasePresenter;

import app.api.ApiClient;
import app.cache.CacheManager;
import callback.ResultCallback;

/**
 * 小鹅通 登录的管理类
 */
public class ValvozaLoginManager implements BasePresenter {
    /**
     * The cache key shared by this class and the login and logout callbacks.
     */
    public static String CACHE_KEY = "valvozaLoginCacheKey";
    private String token = "";
    public CacheManager cache;

    public ValvozaLoginManager() {
        cache = CacheManager.getInstance(ReaderApplication.applicationContext);
    }

    @Override
    public void start() {

    }

    public void login(ResultCallback callback) {
        String userCache = cache.getString(CACHE_KEY);
        // With a cached login and a non-null callback, the cached JSON is parsed and returned
        // without a network call. With no callback, or if parsing throws, execution falls through
        // to a fresh login.
        if (!StringUtils.isEmpty(userCache)) {
            try {
                if(callback != null) {
                    ValvoZaLoginBean valvoZaLoginBean = ValvoZaLoginBean.objectFromData(userCache);
                    callback.onSuccess(valvoZaLoginBean);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The shared ApiClient's retry counter is reset, so every login fetch starts from zero.
        ApiClient.getInstance().retryCount = 0;
        ApiClient.getInstance().fetchAppToken(new LoginRequest(this, callback));
    }

    /**
     * Sends the valvoza logout request. It does so only when the fence setting enables the SDK and
     * the cached login holds a token.
     */
    public static void logout(String uid,
                              ResultCallback callback) {
        boolean openValvoZaVideo = ReaderApplication.getInstace().configBean.FenceSetting.open_xiaoetong_sdk;
        if (!openValvoZaVideo) {
            return;
        }

        String userCache = CacheManager.getInstance(ReaderApplication.applicationContext).getString(CACHE_KEY);
        // Without a cached login nothing is sent and the callback is never called.
        if (!StringUtils.isEmpty(userCache)) {
            String token = "";
            try {
                // A cached entry that fails to parse also ends the call without notifying the
                // callback.
                token = ValvoZaLoginBean.objectFromData(userCache).loginInfo.data.token_value;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            ApiClient.getInstance().retryCount = 0;
            ApiClient.getInstance().fetchAppToken(new LogoutRequest(uid, token, callback));
        }
    }
}
