/*
 * ResultCallback that requestColumns passes to fetchAppToken: given the token, it signs the
 * columns query, picks the URL builder by whether a filter is set, and enqueues a signed GET
 * answered by ColumnCallback. Its fields keep the original arguments for ColumnCallback's retry,
 * and the Call lands in the array requestColumns returned and in callCache.
 */
package app.api;

import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;

import app.presenter.SignUtil;

import callback.ResultCallback;

import logging.Logger;

import network.ApiService;
import network.RetrofitClient;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import retrofit2.Call;

class ColumnRequest implements ResultCallback {
    final ApiClient apiClient;
    final String columnId;
    final String filter;
    final ResultCallback callback;
    final Call[] calls;

    ColumnRequest(ApiClient apiClient, String columnId, String filter, ResultCallback callback, Call[] calls) {
        this.apiClient = apiClient;
        this.columnId = columnId;
        this.filter = filter;
        this.callback = callback;
        this.calls = calls;
    }

    /**
     * Empty, so when the token fetch fails the caller's callback gets no call.
     */
    public void notifyFailure(String msg) {
    }

    public void sendRequest(String token) {
        HashMap common = CommonParams.getCommonParams();
        try {
            String nonce = (String) common.get("nonce");
            String deviceId = (String) common.get("deviceID");
            String resVersion = (String) common.get("resVersion");
            // Key from the token and the fixed columns path; the payload is tenant, nonce,
            // timeStamp, version, appVersion, resVersion, columnId, deviceId and source joined
            // without separators, and filter is not part of it.
            String sign = SignUtil.sign(StringUtils.signKey(token, "/api/getColumnsDy"), (String) common.get("tenant") + nonce + (String) common.get("timeStamp") + (String) common.get("version") + (String) common.get("appVersion") + resVersion + columnId + deviceId + (String) common.get("source"));
            String url;
            // An empty filter uses buildColumnsUrl; otherwise the filter goes into the URL through
            // buildColumnsUrlWithFilter.
            if (StringUtils.isEmpty(filter)) {
                url = CommonParams.buildColumnsUrl((String) common.get("sid"), columnId, deviceId, (String) common.get("uid"), (String) common.get("source"), sign);
            } else {
                url = CommonParams.buildColumnsUrlWithFilter((String) common.get("sid"), columnId, deviceId, filter, (String) common.get("uid"), (String) common.get("source"), sign);
            }
            Logger.debug("simpleGetRequest urlParams ", url);
            // The caller's onStart runs only once the token is known.
            if (callback != null) {
                callback.onStart();
            }
            if (apiClient.apiService == null) {
                apiClient.apiService = RetrofitClient.create(ApiService.class);
            }
            String requestUrl = StringUtils.requestDigest(url, null);
            Call call = apiClient.apiService.getSigned(requestUrl, url, (String) common.get("tenant"), token, (String) common.get("timeStamp"), nonce, (String) common.get("version"), (String) common.get("UserAgent"));
            call.enqueue(new ColumnCallback(this, nonce, deviceId));
            apiClient.callCache.put(url, call);
            calls[0] = call;
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(Object data) {
         notifyFailure(((String) data));
    }

    @Override
    public void onSuccess(Object data) {
        sendRequest(((String) data));
    }
}
