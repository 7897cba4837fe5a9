/*
 * Turns the encrypted create-circle reply into a toast and a call on the caller's callback. This
 * handler is also where the presenter's shared retryCount goes up or back to zero. handleResponse
 * decrypts the reply, then branches on its "success" field. Every failure path ends in
 * handleError, which zeroes the counter before reporting.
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
 * Decrypts and reads the create-circle reply. An expired token clears the cached "app_token" and
 * reissues the whole request through the presenter, at most three times.
 */
class CreateCircleResponseHandler implements ResultCallback {
    final CreateCircleRequest request;
    final String nonce;
    final String deviceID;

    CreateCircleResponseHandler(CreateCircleRequest request, String nonce, String deviceID) {
        this.request = request;
        this.nonce = nonce;
        this.deviceID = deviceID;
    }

    @Override
    public void onStart() {

    }



    @Override
    public void onSuccess(Object result) {
        // The reply must arrive as a String for this cast.
        handleResponse((String) result);
    }

    @Override
    public void onFailure(Object result) {
        handleError((String) result);
    }

    public void handleResponse(String result) {
        // A blank body is reported as a failure.
        if (StringUtils.isBlank(result)) {
            handleError("");
            return;
        }
        try {
            // Decrypts with the nonce and deviceID of the request that sent this call. A decrypt
            // or JSON error falls into the catch below and is reported as a generic failure.
            String data = StringUtils.decryptResponse(nonce, deviceID, result);
            JSONObject object = new JSONObject(data);
            // A reply with no "success" field counts as a failure, even if it carries a msg.
            if (object.has("success")) {

                boolean success = object.optBoolean("success");

                if (!success) {
                    String msg = object.optString("msg", "");
                    // Resends happen only while retryCount is 0, 1 or 2. On the fourth consecutive
                    // token error, the msg goes to handleError instead.
                    if (CommonParams.isTokenError(msg) && request.presenter.retryCount < 3) {
                        // 令牌失效：清除后重新请求
                        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                        // Goes back through createCircle, so a new token is fetched; the
                        // presenter's retryCount caps these resends at three.
                        request.presenter.createCircle(request.callback, request.title, request.description, request.circleAvatar, request.imgUrl);
                        request.presenter.retryCount++;
                    } else {
                        handleError(msg);
                    }

                } else {
                    request.presenter.retryCount = 0;
                    // The default text applies only when the reply has no msg. The callback then
                    // receives the string "true", since success is true in this branch.
                    String msg = object.optString("msg", "创建成功，申请已提交至后台审核");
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
        request.presenter.retryCount = 0;
        if (request.callback != null) {
            // Unlike the request's own handleError, this toast shows only when a callback is set.
            ToastUtils.show(StringUtils.isEmpty(error) ? "创建圈子失败，请稍后重试4" : error);
            request.callback.onFailure("");
        }
    }
}
