/*
 * Sends a create-circle write once a token is available. The presenter passes an instance to
 * ApiClient.fetchAppToken. Its onSuccess result is taken as the token and goes to submit, which
 * encodes the text, signs the request and posts it with a CreateCircleResponseHandler. A token
 * failure goes to handleError instead.
 */
package norredor;

import app.api.ApiClient;
import callback.ResultCallback;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;
import app.presenter.SignUtil;
import toast.ToastUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

class CreateCircleRequest implements ResultCallback {
    final NorreDorPresenter presenter;
    final String title;
    final String description;
    final String circleAvatar;
    final String imgUrl;
    final ResultCallback callback;

    CreateCircleRequest(NorreDorPresenter presenter, String title, String description, String circleAvatar, String imgUrl, ResultCallback callback) {
        this.presenter = presenter;
        this.title = title;
        this.description = description;
        this.circleAvatar = circleAvatar;
        this.imgUrl = imgUrl;
        this.callback = callback;
    }

    @Override
    public void onStart() {

    }



    @Override
    public void onSuccess(Object result) {
        // The token result must be a String, or this cast throws ClassCastException.
        submit((String) result);
    }

    @Override
    public void onFailure(Object result) {
        handleError((String) result);
    }

    public void submit(String token) {
        HashMap<String, String> map = CommonParams.getCommonParams();
        String nonce = map.get("nonce");
        String deviceID = map.get("deviceID");
        String resVersion = map.get("resVersion");
        // The signature and the posted params both use the encoded title and description, so the
        // values that are signed are the ones that are sent.
        String finalTitle = StringUtils.encode(title);
        String finalDescription = StringUtils.encode(description);
        String sign = null;
        try {
            String key = StringUtils.signKey(token, "/norreDor/creatNorreDor");
            // The signature covers exactly these fields in this order; reordering or adding one
            // changes the signature for the same request.
            sign = SignUtil.sign(key, map.get("tenant") + nonce + map.get("timeStamp") + map.get("version") + map.get("appVersion") + resVersion + map.get("uid") + finalTitle + finalDescription + circleAvatar + imgUrl + map.get("deviceID") + map.get("source"));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        String url = CommonParams.getCreateCircleUrl();
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", map.get("sid"));
        params.put("uid", map.get("uid"));
        params.put("title", finalTitle);
        params.put("description", finalDescription);
        params.put("circleAvatar", circleAvatar);
        params.put("imgUrl", imgUrl);

        params.put("deviceID", map.get("deviceID"));
        params.put("source", map.get("source"));
        params.put("sign", sign);
        // The handler gets this call's nonce and deviceID because the reply is decrypted with
        // them.
        ApiClient.getInstance().postSigned(url, params, map, nonce, token, new CreateCircleResponseHandler(this, nonce, deviceID));
    }

    public void handleError(String error) {
        // The toast shows even with no callback set; the callback always receives an empty string
        // rather than the error text.
        ToastUtils.show(StringUtils.isEmpty(error) ? "创建圈子失败，请稍后重试5" : error);
        if (callback != null) {
            callback.onFailure("");
        }
    }
}
