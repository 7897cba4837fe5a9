/*
 * A process-wide singleton for the home requests. getPushHistoryList only builds a Retrofit Call;
 * the caller must enqueue or execute it.
 */
package com.belvaren.czzx.home.model;

import com.belvaren.czzx.util.StringUtils;

import java.util.HashMap;

import network.ApiService;
import network.RetrofitClient;
import retrofit2.Call;

/**
 * The home screen's requests.
 */
public class HomeRepository {
    private static final HomeRepository INSTANCE = new HomeRepository();

    public static HomeRepository getInstance() {
        return INSTANCE;
    }

    /**
     * One page of the push history: url is the signed query, olderVersion ("1" or "0") says
     * whether the app runs in its older-version mode.
     */
    public Call<String> getPushHistoryList(String olderVersion, String url, HashMap<String, String> params, String token, String nonce) {
        // olderVersion is joined with '&', so url must already carry a query; for example,
        // "list?page=1" becomes "list?page=1&olderVersion=0".
        String full = url + "&olderVersion=" + olderVersion;
        // The digest covers the full URL including olderVersion, so that parameter is signed too.
        // tenant, timeStamp, version and UserAgent are taken from params and are null when absent.
        return RetrofitClient.create(ApiService.class).getSigned(StringUtils.requestDigest(full, null), full, params.get("tenant"), token,
                params.get("timeStamp"), nonce, params.get("version"), params.get("UserAgent"));
    }
}
