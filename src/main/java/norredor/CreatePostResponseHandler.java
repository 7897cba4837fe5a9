/*
 * Interprets the encrypted post reply. It toasts the outcome and calls the caller's callback, and
 * it owns the presenter's retryCount for post resends. Every failure path goes through
 * handleError, which zeroes that counter. Unlike the circle handler, this one carries the server's
 * msg and exception text into the failure toast.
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
 * Decrypts and reads the post reply. An expired token clears "app_token" and calls createPost
 * again with the same bean, at most three times.
 */
class CreatePostResponseHandler implements ResultCallback {
    final CreatePostRequest request;
    final String nonce;
    final String deviceID;

    CreatePostResponseHandler(CreatePostRequest request, String nonce, String deviceID) {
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
            // The nonce and deviceID are the ones the request used to sign and send this call.
            String data = StringUtils.decryptResponse(nonce, deviceID, result);
            JSONObject object = new JSONObject(data);
            // The msg is read before the "success" check, so a reply that lacks "success" still
            // shows the server's msg.
            String msg = object.optString("msg", "");

            if (object.has("success")) {

                boolean success = object.optBoolean("success");

                if (!success) {
                    // Resends only while retryCount is 0, 1 or 2. A later token error is shown as
                    // a plain failure.
                    if (CommonParams.isTokenError(msg) && request.presenter.retryCount < 3) {
                        // 令牌失效：清除后重新请求
                        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                        request.presenter.createPost(request.callback, request.post);
                        request.presenter.retryCount++;
                    } else {
                        handleError(msg);
                    }

                } else {
                    request.presenter.retryCount = 0;
                    // "发布成功" is the fallback only when the reply has no msg key. The callback then
                    // receives "true".
                    msg = object.optString("msg", "发布成功");
                    ToastUtils.show(msg);

                    if (request.callback != null) {
                        request.callback.onSuccess(success + "");
                    }
                }

            } else {
                handleError(msg);
            }
        } catch (Exception e) {
            Logger.d("JSON", "JSON:" + e.getMessage());
            // A decrypt or parse failure shows the exception's message, or the fallback text when
            // that message is empty.
            handleError(e.getMessage());
        }
    }

    public void handleError(String error) {
        request.presenter.retryCount = 0;
        if (request.callback != null) {
            // The toast shows only when a callback is set, unlike the request's handleError.
            ToastUtils.show(StringUtils.isEmpty(error) ? "动态发布失败，请稍后重试3" : error);
            request.callback.onFailure("");
        }
    }
}
