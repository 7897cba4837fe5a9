/*
 * Second step of submitContribute: once ApiClient.fetchAppToken delivers the app token, it signs
 * the article fields, builds the post map from the CreationSubmitBean, posts it and passes the
 * reply to SubmitSignCallback. The signed string and the posted map overlap without matching:
 * content, aid, isDarft, labels, articleType and attachments are posted but not part of the sign.
 * The final fields let SubmitSignCallback resubmit the same article after a token error.
 */
package creation.contribute;

import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.creation.beans.CreationSubmitBean;
import com.belvaren.czzx.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiClient;
import app.presenter.SignUtil;
import callback.ResultCallback;
import toast.ToastUtils;

class SubmitArticleCallback implements ResultCallback {
    final ContributePresenter presenter;
    final HashMap params ;
    final CreationSubmitBean bean ;
    final boolean threeImage ;
    final String uid ;
    final String labels ;
    final ResultCallback callback ;

    SubmitArticleCallback(ContributePresenter presenter, HashMap params, CreationSubmitBean bean, boolean threeImage, String uid, String labels, ResultCallback callback) {
        this.presenter = presenter;
        this.params = params;
        this.bean = bean;
        this.threeImage = threeImage;
        this.uid = uid;
        this.labels = labels;
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object result) {
        String appToken = (String) result;
        String nonce = (String) params.get("nonce");
        String deviceID = (String) params.get("deviceID");
        String resVersion = (String) params.get("resVersion");


        String content = StringUtils.convertContent(bean.content);


        // A picture that StringUtils.isEmpty accepts adds nothing to the signed string, and the
        // map below omits it as well.
        String ccp1 = "";
        if (!StringUtils.isEmpty(bean.pic1)) {
            ccp1 = bean.pic1;
        }
        String ccp2 = "";
        if (!StringUtils.isEmpty(bean.pic2)) {
            ccp2 = bean.pic2;
        }
        String ccp3 = "";
        if (!StringUtils.isEmpty(bean.pic3)) {
            ccp3 = bean.pic3;
        }

        // Channel 3 for three-image submissions and 2 otherwise; the same value is both signed and
        // posted.
        String articleChannel = "2";
        if (threeImage) {
            articleChannel = "3";
        }

        String key = StringUtils.signKey(appToken, "/api/submitContributeArticle");

        String submitSign = null;
        try {
            // The field order is fixed. Non-string values are appended by Java string conversion,
            // and a null one appears as the text null.
            submitSign = SignUtil.sign(key,
                    params.get("tenant")
                            + nonce
                            + params.get("timeStamp")
                            + params.get("version")
                            + params.get("appVersion")
                            + resVersion
                            + uid
                            + bean.bigPic
                            + bean.isThreeArticleImg
                            + bean.title
                            + ccp1
                            + ccp2
                            + ccp3
                            + bean.linkID
                            + articleChannel
                            + params.get("deviceID")
                            + params.get("source")
            );
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        String url = CommonParams.getSubmitArticleUrl();

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("sid", (String) params.get("sid"));
        paramsMap.put("articleChannel", articleChannel);
        paramsMap.put("uid", uid);
        paramsMap.put("title", bean.title);
        paramsMap.put("aid", bean.aid + "");
        paramsMap.put("isDarft", bean.isDarft + "");
        paramsMap.put("bigPic", bean.bigPic + "");
        paramsMap.put("isThreeArticleImg", bean.isThreeArticleImg + "");
        // The labels field is always posted, with blank input sent as an empty string.
        if (StringUtils.isBlank(labels)) {
            paramsMap.put("labels", "");
        } else {
            paramsMap.put("labels", labels);
        }
        // articleType is 2 for video articles and 0 otherwise.
        int type = bean.isVideoArticle ? 2 : 0;
        paramsMap.put("articleType", type + "");


        JSONArray arr = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            // Non-video articles post an empty JSON array. A video posts a one-element array
            // holding thumbnail, url, title and type, and type is always 1 because this branch
            // runs only for videos.
            if (!bean.isVideoArticle) {
                paramsMap.put("attachments", "[]");
            } else {
                json.put("thumbTail", bean.videoPicHttpPath);
                json.put("url", bean.videoHttpPath);
                json.put("title", bean.title);
                json.put("type", bean.isVideoArticle ? 1 : 0);
                arr.put(json);
                paramsMap.put("attachments", arr.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Pictures are added only when present, while linkId and content are always posted.
        if (!StringUtils.isEmpty(bean.pic1)) {
            paramsMap.put("pic1", bean.pic1);
        }
        if (!StringUtils.isEmpty(bean.pic2)) {
            paramsMap.put("pic2", bean.pic2);
        }
        if (!StringUtils.isEmpty(bean.pic3)) {
            paramsMap.put("pic3", bean.pic3);
        }
        paramsMap.put("linkId", bean.linkID + "");
        paramsMap.put("content", content);
        paramsMap.put("deviceID", (String) params.get("deviceID"));
        paramsMap.put("source", (String) params.get("source"));
        paramsMap.put("sign", submitSign);

        // nonce and deviceID go to SubmitSignCallback so it can decrypt the reply.
        ApiClient.getInstance().postSigned(url, paramsMap, params, nonce, appToken,new SubmitSignCallback(this,nonce,deviceID));
    }

    @Override
    public void onFailure(Object result) {
        String message = (String) result;
        showError(message);
    }

    /**
     * A blank msg falls back to a fixed text. The toast appears even without a callback, then
     * onFailure(false) follows.
     */
    public void showError(String msg) {
        ToastUtils.show(StringUtils.isBlank(msg) ? "投稿失败，请稍后重试4" : msg);
        if (callback != null) {
            callback.onFailure(false);
        }
    }
}
