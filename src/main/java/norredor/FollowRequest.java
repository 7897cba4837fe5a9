/*
 * Sends a follow or unfollow write once a token is available. The presenter passes an instance to
 * ApiClient.fetchAppToken, and the token it delivers goes to submit. submit signs from_uid, to_uid
 * and type and posts them with a FollowResponseHandler. That handler decrypts the reply and may
 * call followUser again with these same fields.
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

class FollowRequest implements ResultCallback {
    final NorreDorPresenter presenter;
    final String from_uid;
    final String to_uid;
    final String type;
    final ResultCallback callback;

    FollowRequest(NorreDorPresenter presenter, String from_uid, String to_uid, String type, ResultCallback callback) {
        this.presenter = presenter;
        this.from_uid = from_uid;
        this.to_uid = to_uid;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onStart() {

    }



    @Override
    public void onSuccess(Object result) {
        // The token must be a String for this cast.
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
        String sign = null;
        try {
            String key = StringUtils.signKey(token, "/api/userFollow");
            // The signature covers from_uid, to_uid and type between the common fields, in this
            // order. The uid from the common params is sent but not signed here.
            sign = SignUtil.sign(key, map.get("tenant") + nonce + map.get("timeStamp") + map.get("version") + map.get("appVersion") + resVersion + from_uid + to_uid + type + map.get("deviceID") + map.get("source"));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        String url = CommonParams.getUserFollowUrl();
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", map.get("sid"));
        params.put("uid", map.get("uid"));
        // from_uid is sent alongside uid from the common params; both are sent as given.
        params.put("from_uid", from_uid);
        params.put("to_uid", to_uid);
        params.put("type", type);

        params.put("deviceID", map.get("deviceID"));
        params.put("source", map.get("source"));
        params.put("sign", sign);
        // nonce and deviceID travel with the handler because the reply is decrypted with them.
        ApiClient.getInstance().postSigned(url, params, map, nonce, token, new FollowResponseHandler(this, nonce, deviceID));
    }

    public void handleError(String error) {
        // The fallback text depends on type: "follow" picks the first message, and any other value
        // picks the unfollow failure text.
        if (StringUtils.isEmpty(error))
            if ("follow".equals(type)) {
                error = "关注";
            } else {
                error = "取消关注失败，请稍后重试4";
            }
        ToastUtils.show(error);
        // The callback gets an empty string, never the error text.
        if (callback != null) {
            callback.onFailure("");
        }
    }
}
