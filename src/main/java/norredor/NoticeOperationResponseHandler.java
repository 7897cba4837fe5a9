/*
 * Handles the encrypted notice reply. It toasts the outcome and calls the caller's callback with
 * "true" on success. A token error clears the cached token and resends through operateNotice.
 * Other failures reach handleError, which zeroes the presenter's shared retryCount and picks a
 * fallback text by the request's type.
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
 * Decrypts and reads the notice reply. An expired token clears "app_token" and calls operateNotice
 * again with the original values, at most three times.
 */
class NoticeOperationResponseHandler implements ResultCallback {
    final NoticeOperationRequest request;
    final String nonce;
    final String deviceID;

    NoticeOperationResponseHandler(NoticeOperationRequest request, String nonce, String deviceID) {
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
            // Uses the nonce and deviceID of the sending request. Any decrypt or JSON error is
            // caught below and reported with an empty message.
            String data = StringUtils.decryptResponse(nonce, deviceID, result);
            JSONObject object = new JSONObject(data);
            if (object.has("success")) {

                boolean success = object.optBoolean("success");
                // The msg is read once and used by both branches: as the error text on failure and
                // as the toast on success.
                String msg = object.optString("msg", "");
                if (!success) {
                    // Resends only while retryCount is 0, 1 or 2.
                    if (CommonParams.isTokenError(msg) && request.presenter.retryCount < 3) {
                        // 令牌失效：清除后重新请求
                        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                        // The arguments follow operateNotice's order (aid, type, noticeID, title,
                        // content), not the request constructor's.
                        request.presenter.operateNotice(
                                request.aid
                                , request.type
                                , request.noticeID
                                , request.title
                                , request.content
                                , request.callback);
                        request.presenter.retryCount++;
                    } else {
                        handleError(msg);
                    }

                } else {
                    request.presenter.retryCount = 0;
                    // An empty or missing msg gives "删除成功" when type is "delete", and "发布成功" for
                    // any other type.
                    if (StringUtils.isEmpty(msg))
                        msg = ("delete".equals(request.type) ? "删除" : "发布") + "成功";

                    ToastUtils.show(msg);
                    if (request.callback != null) {
                        request.callback.onSuccess(success + "");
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
        // Zeroing here restores the full three resends for the next notice write.
        request.presenter.retryCount = 0;
        if (request.callback != null) {
            // The fallback text is only chosen, and the toast only shown, when a callback is set;
            // a "delete" type gives "删除失败".
            if (StringUtils.isEmpty(error))
                if ("delete".equals(request.type)) {
                    error = "删除失败";
                } else {
                    error = "发布公告失败，请稍后重试3";
                }

            ToastUtils.show(error);
            request.callback.onFailure("");
        }
    }
}
