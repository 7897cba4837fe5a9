/*
 * Handles the reply to the article submission post. It decrypts the body with the nonce and
 * deviceID sent in the request, parses the JSON, and on success shows the server msg or a default
 * before reporting onSuccess(true). A token error clears app_token and calls submitContribute
 * again with the bean, channel choice, labels and callback kept by SubmitArticleCallback, which
 * fetches a new token and rebuilds the whole request. A missing success key, a false one without a
 * token error, or an exception goes to showError.
 */
package creation.contribute;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;

import org.json.JSONObject;

import app.cache.CacheManager;
import callback.ResultCallback;
import logging.Logger;
import toast.ToastUtils;

class SubmitSignCallback implements ResultCallback {
    final SubmitArticleCallback submitCallback ;
    final String nonce ;
    final String deviceID ;

    SubmitSignCallback(SubmitArticleCallback submitCallback, String nonce, String deviceID) {
        this.submitCallback = submitCallback;
        this.nonce = nonce;
        this.deviceID = deviceID;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object result) {
        String response = (String) result;

        // An empty reply returns with no callback either way.
        if (StringUtils.isEmpty(response)) return;

        String msg = "";
        try {
            String decode = StringUtils.decryptResponse(nonce,
                    deviceID,
                    response);

            JSONObject js = new JSONObject(decode);
            msg = js.optString("msg", "");

            // Checked before optBoolean, which would read a missing key as false and send the
            // reply to the token-error check.
            if (!js.has("success")) {
                showError(msg);
                return;
            }

            boolean successed = js.optBoolean("success");
            if (!successed) {
                // token expired: drop the cached token and submit again
                if (CommonParams.isTokenError(msg)) {
                    CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                    submitCallback.presenter.submitContribute(submitCallback.threeImage,submitCallback.bean,submitCallback.labels,submitCallback.callback);
                } else {
                    showError(msg);
                }
            } else {
                ToastUtils.show(js.optString("msg", "上传成功"));
                if (submitCallback.callback != null) {
                    submitCallback.callback.onSuccess(successed);
                }
            }
        } catch (Exception ex) {
            Logger.d("JSON", "JSON:" + ex.getMessage());
            showError(ex.getMessage());
        }

    }

    @Override
    public void onFailure(Object result) {
        String message = (String) result;
        showError(message);
    }

    /**
     * The toast appears only when a callback exists, and a blank msg uses a fixed text.
     */
    public void showError(String msg) {
        if (submitCallback.callback != null) {
            ToastUtils.show(StringUtils.isBlank(msg) ? "投稿失败，请稍后重试3" : msg);
            submitCallback.callback.onFailure(false);
        }
    }
}
