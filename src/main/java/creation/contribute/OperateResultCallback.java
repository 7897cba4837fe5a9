/*
 * Handles the server reply to the signed operation post. It decrypts the body with
 * StringUtils.decryptResponse, then parses it as JSON. On success it shows the server msg, or a
 * default, and reports onSuccess(true). A token error clears app_token and reruns
 * operateUserContribute through the presenter held by OperateCallback. Anything else, including a
 * decrypt or parse exception, goes to showError.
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

class OperateResultCallback implements ResultCallback {
    final OperateCallback operateCallback ;
    final String nonce ;
    final String deviceID ;

    OperateResultCallback(OperateCallback operateCallback, String nonce, String deviceID) {
        this.operateCallback = operateCallback;
        this.nonce = nonce;
        this.deviceID = deviceID;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object result) {
        String response = (String) result;
        // An empty reply ends here with no callback in either direction.
        if (StringUtils.isEmpty(response)) return;

        String msg = "";
        try {
            // Uses the same nonce and deviceID that OperateCallback sent with this request.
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
                // token expired: drop the cached token and send the operation again
                if (CommonParams.isTokenError(msg)) {
                    CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                    operateCallback.presenter.operateUserContribute(operateCallback.type,operateCallback.aid,operateCallback.callback);
                } else {
                    showError(msg);
                }
            } else {
                ToastUtils.show(js.optString("msg", "操作成功"));
                if (operateCallback.callback != null) {
                    operateCallback.callback.onSuccess(successed);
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
     * Unlike OperateCallback.showError, the toast appears only when a caller callback exists.
     */
    public void showError(String msg) {
        if (operateCallback.callback != null) {
            ToastUtils.show("操作失败，请稍后重试3" + msg);
            operateCallback.callback.onFailure(false);
        }
    }
}
