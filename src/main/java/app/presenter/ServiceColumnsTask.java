/*
 * Requests the service columns for one column ID once ApiClient hands over an app token. It signs
 * the common parameters plus the column ID and a fixed "2", builds the query from the same inputs
 * and sends it through SignBuilder.requestSunColumns. The call is stored on the presenter so
 * release can drop it, and the reply goes to ServiceColumnsCallback with the nonce and device ID
 * used here. A failed token fetch and a failed reply both end in handleFailure, which passes two
 * nulls to the view if it is still attached.
 */
package app.presenter;

import callback.ResultCallback;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;
import network.SignBuilder;

import java.security.GeneralSecurityException;
import java.util.HashMap;

/**
 * 获取本地服务栏目任务
 */
class ServiceColumnsTask implements ResultCallback {

    final ServiceColumnsPresenter presenter;
    final int columnId;

    ServiceColumnsTask(ServiceColumnsPresenter presenter, int columnId) {
        this.presenter = presenter;
        this.columnId = columnId;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(Object token) {
        handleFailure((String) token);
    }

    public void handleFailure(String error) {
        if (presenter.view != null) {
            presenter.view.onColumnsLoaded(null, null);
        }
    }

    @Override
    public void onSuccess(Object token) {
        fetchColumns((String) token);
    }

    public void fetchColumns(String appToken) {
        HashMap<String, String> params = CommonParams.getCommonParams();
        try {
            String nonce = params.get("nonce");
            String deviceId = params.get("deviceID");

            String apiPath = StringUtils.signKey(appToken, "/api/getSunColumnsDy");
            String contentSign = params.get("tenant") + nonce + params.get("timeStamp") +
                    params.get("version") + params.get("appVersion") +
                    params.get("resVersion") + columnId + "2" + params.get("deviceID") + params.get("source");
            // A GeneralSecurityException here skips the request, so no callback runs and the view
            // is not updated.
            String sign = SignUtil.encrypt(apiPath, contentSign);

            String queryParams = CommonParams.buildSunColumnsParams(params.get("sid"), columnId + "", params.get("deviceID"), params.get("uid"), params.get("source"), sign);
            String rsaString = StringUtils.requestDigest(queryParams, null);
            presenter.call = SignBuilder.getInstance().requestSunColumns(rsaString, queryParams, params, nonce, appToken);
            presenter.call.enqueue(new ServiceColumnsCallback(this, nonce, deviceId));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }
}
