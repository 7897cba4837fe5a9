/*
 * Handles the encrypted follow reply. It toasts a result and calls the caller's callback with the
 * reply's own "type" on success. A token error clears the cached token and resends through
 * followUser. All other failures go to handleError, which zeroes the presenter's shared
 * retryCount.
 */
package norredor;

import app.cache.CacheManager;
import callback.ResultCallback;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;
import logging.Logger;
import toast.ToastUtils;

import org.json.JSONObject;

/**
 * Decrypts and reads the follow reply. An expired token clears "app_token" and calls followUser
 * again with the same arguments, at most three times.
 */
class FollowResponseHandler implements ResultCallback {
    final FollowRequest request;
    final String nonce;
    final String deviceID;

    FollowResponseHandler(FollowRequest request, String nonce, String deviceID) {
        this.request = request;
        this.nonce = nonce;
        this.deviceID = deviceID;
    }

    @Override
    public void onStart() {

    }



    @Override
    public void onSuccess(Object result) {
        // The reply must be a String for this cast.
        handleResponse((String) result);
    }

    @Override
    public void onFailure(Object result) {
        handleError((String) result);
    }

    public void handleResponse(String result) {
        if (StringUtils.isBlank(result)) {
            handleError("");
            return;
        }
        try {
            // Uses the nonce and deviceID of the request that produced this call. Any decrypt or
            // JSON error is caught below and reported with an empty message.
            String data = StringUtils.decryptResponse(nonce, deviceID, result);
            JSONObject object = new JSONObject(data);
            if (object.has("success")) {

                boolean success = object.optBoolean("success");
                // This "type" comes from the reply, not the request, and is "" when absent. It is
                // what the callback receives on success.
                String type = object.optString("type", "");

                if (!success) {
                    String msg = object.optString("msg", "");
                    // Resends only while retryCount is 0, 1 or 2.
                    if (CommonParams.isTokenError(msg) && request.presenter.retryCount < 3) {
                        // 令牌失效：清除后重新请求
                        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                        // Going through followUser fetches a new token; the presenter's retryCount
                        // caps these resends at three.
                        request.presenter.followUser(request.from_uid, request.to_uid, request.type, request.callback);
                        request.presenter.retryCount++;
                    } else {
                        handleError(msg);
                    }

                } else {
                    request.presenter.retryCount = 0;
                    // The toast follows the request's type: "follow" gives "关注成功", and anything
                    // else gives "取消关注成功".
                    String msg = ("follow".equals(request.type) ? "关注" : "取消关注") + "成功";
                    ToastUtils.show(msg);
                    if(request.callback != null){
                        request.callback.onSuccess(type);
                    }
                }

            } else {
                handleError("");
            }
        } catch (Exception e) {
            Logger.d("JSON", "JSON:" + e.getMessage());
            handleError("");
        }
    }

    public void handleError(String error) {
        // Zeroing here ends any resend streak, so the next follow starts with three resends
        // available again.
        request.presenter.retryCount = 0;
        // Only toasts when a callback is set; the callback receives an empty string.
        if (request.callback != null) {
            ToastUtils.show(error + ",4");
            request.callback.onFailure("");
        }
    }
}
