/*
 * Sends a notice write, either publishing or deleting depending on type, once a token is
 * available. The presenter passes an instance to ApiClient.fetchAppToken, and the token it
 * delivers goes to submit. submit encodes title and content, signs the fields and posts them with
 * a NoticeOperationResponseHandler. That handler decrypts the reply and may call operateNotice
 * again with these stored values.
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

class NoticeOperationRequest implements ResultCallback {
    final NorreDorPresenter presenter;
    final String title;
    final String content;
    final String aid;
    final String type;
    final String noticeID;
    final ResultCallback callback;

    NoticeOperationRequest(NorreDorPresenter presenter, String title, String content, String aid, String type, String noticeID, ResultCallback callback) {
        this.presenter = presenter;
        this.title = title;
        this.content = content;
        this.aid = aid;
        this.type = type;
        this.noticeID = noticeID;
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
        // The encoded title and content are what gets signed and what gets sent, so the two match.
        String finalTitle = StringUtils.encode(title);
        String finalcontent = StringUtils.encode(content);
        String sign = null;
        try {
            String key = StringUtils.signKey(token, "/norreDor/operateNorreDorNotice");
            // The signed order here is aid, type, uid, noticeID, title and then content, which
            // differs from the other writes. Changing the order changes the signature.
            sign = SignUtil.sign(key, map.get("tenant") + nonce + map.get("timeStamp") + map.get("version") + map.get("appVersion") + resVersion + aid + type + map.get("uid") + noticeID+ finalTitle +  finalcontent + map.get("deviceID") + map.get("source"));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        String url = CommonParams.getOperateNoticeUrl();
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", map.get("sid"));
        params.put("uid", map.get("uid"));
        params.put("title", finalTitle);
        params.put("noticeID", noticeID);
        params.put("content", finalcontent);
        params.put("type", type);
        params.put("aid", aid);

        params.put("deviceID", map.get("deviceID"));
        params.put("source", map.get("source"));
        params.put("sign", sign);
        // The handler receives this call's nonce and deviceID, which it needs to decrypt the
        // reply.
        ApiClient.getInstance().postSigned(url, params, map, nonce, token, new NoticeOperationResponseHandler(this, nonce, deviceID));
    }

    public void handleError(String error) {
        // The fallback text is chosen by type: "delete" gives "删除失败", and any other value gives
        // the publish-failure text.
        if (StringUtils.isEmpty(error))
            if ("delete".equals(type)) {
                error = "删除失败";
            } else {
                error = "发布公告失败，请稍后重试4";
            }
        ToastUtils.show(error);
        if (callback != null) {
            // The callback always receives an empty string.
            callback.onFailure("");
        }
    }
}
