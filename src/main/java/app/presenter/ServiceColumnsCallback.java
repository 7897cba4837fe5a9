/*
 * Handles the reply to a service columns request. It checks the status and the body, decrypts the
 * body with the request's nonce and device ID, and hands the parsed column and columns to the
 * presenter's view. A body with no success key counts as success. A false success that carries a
 * token error clears the cached app token and asks the presenter to load the same column again
 * while retryCount is below three. Any other false success, a bad status, a blank body or a JSON
 * error goes to the task's handleFailure, which gives the view two nulls.
 */
package app.presenter;

import app.cache.CacheManager;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.bean.ServiceBean;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;
import logging.Logger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ServiceColumnsCallback implements Callback {
    final ServiceColumnsTask task;
    final String nonce;
    /**
     * Same device ID that went into the request, needed again to decrypt its reply.
     */
    final String deviceId;

    ServiceColumnsCallback(ServiceColumnsTask task, String nonce, String deviceId) {
        this.task = task;
        this.nonce = nonce;
        this.deviceId = deviceId;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        task.handleFailure("");
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response == null || !response.isSuccessful()) {
            onFailure(null, null);
            return;
        }
        if (response.body() == null || response.body().toString() == null) {
            onFailure(null, null);
            return;
        }
        String body = response.body().toString();
        if (StringUtils.isBlank(body)) {
            onFailure(null, null);
            return;
        }
        try {
            String dec = StringUtils.decryptResponse(nonce, deviceId, body);
            JSONObject column = new JSONObject(dec);
            if (!column.optBoolean("success", true)) {
                // token 失效时清除缓存并重新请求，最多 3 次
                if (CommonParams.isTokenError(column.optString("msg"))) {
                    CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                    if (task.presenter.retryCount < 3) {
                        task.presenter.loadServiceColumns(task.columnId);
                        // The counter rises only after the new load has started, and that retry's
                        // own callback reads the same shared counter.
                        task.presenter.retryCount++;
                    }
                } else {
                    onFailure(null, null);
                }
                return;
            }
            try {
                ServiceBean bean = ServiceBean.objectFromData(dec);
                if (task.presenter.view != null) {
                    task.presenter.view.onColumnsLoaded(bean.getColumn(), bean.getColumns());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            Logger.d("JSON", "JSON:" + e.getMessage());
            onFailure(null, null);
            return;
        }


    }
}
