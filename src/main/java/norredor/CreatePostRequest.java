/*
 * Sends a social-post write once a token is available. The presenter hands an instance to
 * ApiClient.fetchAppToken, and its onSuccess result is used as the token for submit. submit signs
 * the post's fields and posts them together with a CreatePostResponseHandler. That handler
 * decrypts the reply with the same nonce and deviceID and may call createPost again with the same
 * bean.
 */
package norredor;

import app.api.ApiClient;
import callback.ResultCallback;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.socialHub.bean.CreatSocialPostBean;
import com.belvaren.czzx.util.StringUtils;
import app.presenter.SignUtil;
import toast.ToastUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

class CreatePostRequest implements ResultCallback {
    final NorreDorPresenter presenter;
    final CreatSocialPostBean post;
    final String aid;
    final ResultCallback callback;

    CreatePostRequest(NorreDorPresenter presenter, CreatSocialPostBean post, String aid, ResultCallback callback) {
        this.presenter = presenter;
        this.post = post;
        this.aid = aid;
        this.callback = callback;
    }

    @Override
    public void onStart() {

    }



    @Override
    public void onSuccess(Object result) {
        // The token must arrive as a String for this cast.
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
        // Only the content is encoded. The other text fields of the bean are sent and signed as
        // they are.
        String finalcontent = StringUtils.encode(post.content);
        String sign = null;
        try {
            String key = StringUtils.signKey(token, "/norreDor/creatSocialPost");
            // The signature covers content, aid, attach and attachType plus the common fields, in
            // this order. The location, photo time, category and area fields are not part of it.
            sign = SignUtil.sign(key, map.get("tenant") + nonce + map.get("timeStamp") + map.get("version") + map.get("appVersion") + resVersion + map.get("uid") + finalcontent + aid + post.attach + post.attachType + map.get("deviceID") + map.get("source"));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        String url = CommonParams.getCreatePostUrl();
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", map.get("sid"));
        params.put("uid", map.get("uid"));

        params.put("content", finalcontent);
        params.put("aid", aid);
        // The three optional location and photo fields are left out of the request when empty.
        // categoryID, areaID and attachType are always put, even when null.
        if (!StringUtils.isEmpty(post.gpsPosition))
            params.put("gpsPosition", post.gpsPosition);
        if (!StringUtils.isEmpty(post.takePhotoTime))
            params.put("takePhotoTime", post.takePhotoTime);
        if (!StringUtils.isEmpty(post.takePhotoPosition))
            params.put("takePhotoPosition", post.takePhotoPosition);
        params.put("categoryID", post.categoryID);
        params.put("areaID", post.areaID);
        // attach is omitted when empty, although its value is still part of the signed string.
        if (!StringUtils.isEmpty(post.attach))
            params.put("attach", post.attach);
        params.put("attachType", post.attachType);

        params.put("deviceID", map.get("deviceID"));
        params.put("source", map.get("source"));
        params.put("sign", sign);
        // The handler keeps this request so that it can resend with the same bean on a token
        // error.
        ApiClient.getInstance().postSigned(url, params, map, nonce, token, new CreatePostResponseHandler(this, nonce, deviceID));
    }

    public void handleError(String error) {
        // The toast shows whether or not a callback is set; the callback always gets an empty
        // string.
        ToastUtils.show(StringUtils.isEmpty(error) ? "动态发布失败，请稍后重试4" : error);
        if (callback != null) {
            callback.onFailure("");
        }
    }
}
