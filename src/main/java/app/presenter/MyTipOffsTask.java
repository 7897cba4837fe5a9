/*
 * Carries one page request for the user's tip-offs from the token fetch to the network call. When
 * ApiClient supplies an app token, it signs the common parameters together with key, the
 * presenter's type, page and size. It then builds the query and enqueues the call with a
 * MyTipOffsCallback that holds the same nonce and device ID. The call is stored on the presenter
 * so cancelRequest can stop it, and key, page and size are kept so a token retry can repeat the
 * same request.
 */
package app.presenter;

import network.ApiService;
import network.RetrofitClient;
import callback.ResultCallback;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

/**
 * 获取我的爆料任务
 */
class MyTipOffsTask implements ResultCallback {

    final MyTipOffsPresenter presenter;
    final String key;
    final  int page;
    final  int size;

    MyTipOffsTask(MyTipOffsPresenter presenter, String key,int page, int size) {
        this.presenter = presenter;
        this.key = key;
        this.page = page;
        this.size = size;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(Object token) {
        handleFailure((String) token);
    }

    public void handleFailure(String error) {

    }

    @Override
    public void onSuccess(Object token) {
        fetchMyTipOffs((String) token);
    }

    public void fetchMyTipOffs(String appToken) {
        // The common parameters are read once, so the signature, the headers and the callback all
        // share one nonce and one timeStamp.
        HashMap<String, String> params = CommonParams.getCommonParams();
        String nonce = params.get("nonce");
        String deviceId = params.get("deviceID");

        String apiPath = StringUtils.signKey(appToken, "/api/getMyTipOffsDy");
        // The concatenation order is the signed content. For example, key "k", type 1, page 2 and
        // size 20 add "k1220" after resVersion.
        String contentSign = params.get("tenant") + nonce + params.get("timeStamp") +
                params.get("version") + params.get("appVersion") +
                params.get("resVersion")+
                key+
                presenter.type+
                page+
                size+
                params.get("deviceID") + params.get("source");
        String sign = null;
        try {
            sign = SignUtil.encrypt(apiPath, contentSign);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        String signString = CommonParams.buildMyTipOffsParams(params.get("sid"),key, page, size,
                params.get("deviceID"),
                params.get("source"), sign, presenter.type);
        ApiService mService = RetrofitClient.create(ApiService.class);
        String rsaString = StringUtils.requestDigest(signString, null);
        presenter.call = mService.getSigned(rsaString, signString,  params.get("tenant"), appToken,  params.get("timeStamp"), nonce, params.get("version"), params.get("UserAgent"));
        presenter.call.enqueue(new MyTipOffsCallback(this, nonce, deviceId));
    }
}
