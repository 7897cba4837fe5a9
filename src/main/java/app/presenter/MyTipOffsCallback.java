/*
 * Handles the reply to one tip-offs page request: it decrypts the body with the nonce and device
 * ID that went into the request, then turns the JSON into a list for the presenter's view or into
 * a failure shown through showError and hideLoading. A body lacking either the success or the msg
 * key is read as the list, and this resets the presenter's shared retryCount to 0. On a token
 * error it drops the cached app token and asks the presenter to load the same key, page and size
 * again, up to three times.
 */
package app.presenter;

import app.cache.CacheManager;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.baoliao.bean.MySourceReplyListResponse;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MyTipOffsCallback implements Callback {
    final MyTipOffsTask task;
    /**
     * Kept from the request so decryptResponse gets the same nonce and device ID that were used to
     * build it.
     */
    final String nonce;
    final String deviceId;

    MyTipOffsCallback(MyTipOffsTask task, String nonce, String deviceId) {
        this.task = task;
        this.nonce = nonce;
        this.deviceId = deviceId;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // The view may already be null, so every view call in this class is guarded first.
        if (task.presenter.view != null) {
            task.presenter.view.showError("");
            task.presenter.view.hideLoading();
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response == null || !response.isSuccessful()) {
            onFailure(null, null);
            return;
        }
        String body = response.body().toString();
        // A blank body is a failure.
        if (StringUtils.isBlank(body)) {
            onFailure(null, null);
            return;
        }
        try {
            String dec = StringUtils.decryptResponse(nonce, deviceId, body);
            JSONObject column = new JSONObject(dec);
            if (!column.has("success") || !column.has("msg")) {
                task.presenter.retryCount = 0;
                if (task.presenter.view != null) {
                    // The cast on the next line relies on the helper returning an ArrayList.
                    List<MySourceReplyListResponse> list= MySourceReplyListResponse.arrayMySourceReplyListResponseFromData(column.optString("list"));
                    task.presenter.view.onTipOffsLoaded((ArrayList<MySourceReplyListResponse>) list);
                    task.presenter.view.hideLoading();
                }
                return;
            }

            // 带 success/msg 字段的响应按失败处理，token 失效时最多重试 3 次
            if (!column.optBoolean("success")) {
                if (CommonParams.isTokenError(column.optString("msg"))) {
                    CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                    // Example: at counts 0, 1 and 2 a new load starts and the count rises
                    // afterwards; once it reaches 3, a fourth token error goes to onFailure
                    // instead.
                    if (task.presenter.retryCount < 3) {
                        task.presenter.loadMyTipOffs(task.key, task.page, task.size);
                        task.presenter.retryCount++;
                    } else {
                        onFailure(null, null);
                    }
                    return;
                }
                onFailure(null, null);
                return;
            }
            onFailure(null, null);
        } catch (Exception e) {
            Logger.d("JSON", "JSON:" + e.getMessage());
            onFailure(null, null);
            return;
        }


    }
}
