/*
 * Deletes and submits comments, each in two asynchronous steps: fetch an app token, then sign and
 * post the request, decrypting the reply. The signature is built from shared client parameters
 * plus request fields, concatenated in a fixed order, using a key derived from the token and the
 * endpoint path. Delete outcomes are broadcast as CommentDeleteMsg events on the default EventBus,
 * while submit outcomes go straight to the CommentActionView. The api, call and message fields are
 * shared by both flows and overwritten by each request, so message carries the last server "msg"
 * into later failure events.
 */
package comment;

import android.content.Context;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.comment.bean.CommentDeleteMsg;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.presenter.BasePresenter;

import app.api.ApiClient;
import network.ApiService;
import callback.ResultCallback;
import app.presenter.SignUtil;
import ui.CommentActionView;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

public class CommentActionPresenter implements BasePresenter {


    private Context context;
    private CommentActionView view;
    private ApiService api;
    /**
     * Most recent enqueued request; each deleteComment or submitComment replaces it.
     */
    Call call;
    /**
     * Last "msg" parsed from any server reply; null until a reply has been parsed, and reused by
     * later failure events of either flow.
     */
    String message;

    public CommentActionPresenter(Context context, CommentActionView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void detach() {
    }


    /**
     * params must hold userID and commentID; the map is mutated in place with deviceID, source and
     * sign before sending. The result is posted as CommentDeleteMsg(message, commentId, success),
     * with -1 as the id on every failure path.
     */
    public void deleteComment(final HashMap<String, Object> params) {

        ApiClient.getInstance().fetchAppToken(new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Object msg) {
                // The token-fetch error text is passed along but reportFailure posts the stored
                // message instead.
                reportFailure((String) msg);
            }

            @Override
            public void onSuccess(Object key) {
                sendDeleteRequest((String) key);
            }

            void reportFailure(String msg) {
                EventBus.getDefault().post(new CommentDeleteMsg(message, -1, false));
            }

            void sendDeleteRequest(String key) {

                // Read once so the nonce and deviceID used to sign are the same ones later used to
                // decrypt the reply.
                HashMap<String, String> CommonPM = CommonParams.getCommonParams();

                try {
                    params.put("deviceID", CommonPM.get("deviceID"));
                    params.put("source", CommonPM.get("source"));

                    String nonce = CommonPM.get("nonce");
                    String deviceID = CommonPM.get("deviceID");
                    String resVersion = CommonPM.get("resVersion");
                    String uri = "/api/delMyCommentDy";
                    // Concatenated with no separators in this order: tenant, nonce, timestamp,
                    // version, appVersion, resVersion, userID, commentID, deviceID, source;
                    // reordering changes the signature, and String.valueOf turns a missing param
                    // into "null".
                    String sum = (CommonPM.get("tenant")) +
                            nonce + (CommonPM.get("timeStamp")) + CommonPM.get("version") + CommonPM.get("appVersion") + resVersion +
                            String.valueOf(params.get("userID")) +
                            String.valueOf(params.get("commentID")) +
                            CommonPM.get("deviceID") +
                            CommonPM.get("source");

                    // The signing key comes from the token plus this endpoint path; sign is added
                    // only after sum is built, so it is not part of its own input, but it is
                    // included in the digest below.
                    params.put("sign", SignUtil.sign(StringUtils.signKey(key, uri), sum));


                    api = ApiClient.create(ApiService.class);

                    String url = getDeleteUrl();


                    String postparams = StringUtils.requestDigest(null, params);

                    // The same tenant, timestamp and nonce that went into sum are sent as separate
                    // arguments alongside the digest and the token.
                    call = api.postSigned(postparams, url, (HashMap) params, (CommonPM.get("tenant")), key,  CommonPM.get("timeStamp"),nonce, CommonPM.get("version"), CommonPM.get("UserAgent"));

                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            EventBus.getDefault().post(new CommentDeleteMsg(message, -1, false));
                        }

                        @Override
                        public void onResponse(Call call, Response response) {

                            // A null or non-2xx response is routed to onFailure with a null
                            // throwable.
                            if (response != null && response.isSuccessful()) {
                                String encryptdata = response.body().toString();
                                String dataPlain = StringUtils.decryptResponse(nonce, deviceID, encryptdata);
                                try {
                                    JSONObject jsonObject = new JSONObject(dataPlain);
                                    boolean success = jsonObject.getBoolean("success");
                                    message = jsonObject.optString("msg", "");
                                    // A reply without commentID throws JSONException and ends in
                                    // the catch below as a failure event with id -1.
                                    String resultComentId = jsonObject.getString("commentID");
                                    if (success) {
                                        // For example {"success":true,"msg":"ok","commentID":"42"}
                                        // posts CommentDeleteMsg("ok", 42, true).
                                        EventBus.getDefault().post(new CommentDeleteMsg(message, Integer.parseInt(resultComentId), true));
                                    } else {
                                        EventBus.getDefault().post(new CommentDeleteMsg(message, Integer.parseInt(resultComentId), false));

                                    }

                                } catch (JSONException e) {
                                    EventBus.getDefault().post(new CommentDeleteMsg(message, -1, false));

                                }
                            } else {
                                onFailure(call, null);
                            }

                        }
                    });
                }catch (GeneralSecurityException e) {
                    // A signing failure is printed and no request is sent.
                    e.printStackTrace();
                }
            }


        });


    }

    /**
     * 提交评论
     */
    public void submitComment(final HashMap<String, Object> params) {

        // Every outcome is reported through view.isCommitCommentSucess(content, msg, success,
        // noAudit) followed by hideLoading; failure paths pass false and -1 for noAudit.
        ApiClient.getInstance().fetchAppToken(new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Object msg) {
                reportFailure((String) msg);
            }

            @Override
            public void onSuccess(Object key) {
                sendSubmitRequest((String) key);
            }

            void reportFailure(String msg) {
                view.isCommitCommentSucess("" + params.get("content"), "", false, -1);
                view.hideLoading();
            }

            void sendSubmitRequest(String key) {
                HashMap<String, String> CommonPM = CommonParams.getCommonParams();

                try {
                    params.put("deviceID", CommonPM.get("deviceID"));
                    params.put("source", CommonPM.get("source"));

                    String topic = (String) params.get("topic");
                    String userName = (String) params.get("userName");
                    // Only the encoded name enters the signature; params keeps the unencoded
                    // userName.
                    String enCodeUserName = StringUtils.encode(userName);
                    String nonce = CommonPM.get("nonce");
                    String deviceID = CommonPM.get("deviceID");
                    String resVersion = CommonPM.get("resVersion");
                    String uri = "/api/submitCommentPro";

                    // Input order: tenant, nonce, timestamp, version, appVersion, resVersion,
                    // userID, encoded userName, rootID, parentID, sourceType, topic, articleType,
                    // deviceID, source.
                    String sum = (CommonPM.get("tenant")) +
                            nonce + (CommonPM.get("timeStamp")) + CommonPM.get("version") + CommonPM.get("appVersion") + resVersion +
                            String.valueOf(params.get("userID")) +
                            enCodeUserName +
                            String.valueOf(params.get("rootID")) +
                            String.valueOf(params.get("parentID")) +
                            String.valueOf(params.get("sourceType")) +
                            topic +
                            String.valueOf(params.get("articleType")) +
                            CommonPM.get("deviceID") +
                            CommonPM.get("source");

                    params.put("sign", SignUtil.sign(StringUtils.signKey(key, uri), sum));


                    api = ApiClient.create(ApiService.class);

                    // The URL base comes from the application's configured URL, while the signing
                    // key uses the fixed path "/api/submitCommentPro".
                    String url2 = getSubmitUrl();


                    String postparams = StringUtils.requestDigest(null, params);


                    call = api.postSigned(postparams, url2, (HashMap) params, (CommonPM.get("tenant")), key, CommonPM.get("timeStamp"),nonce, CommonPM.get("version"), CommonPM.get("UserAgent"));

                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {

                            view.isCommitCommentSucess("" + params.get("content"), "", false, -1);
                            view.hideLoading();

                        }

                        @Override
                        public void onResponse(Call call, Response response) {


                            if (response != null && response.isSuccessful()) {
                                String encryptdata = response.body().toString();

                                try {
                                    String dataPlain = StringUtils.decryptResponse(nonce, deviceID, encryptdata);

                                    JSONObject jsonObject = new JSONObject(dataPlain);
                                    boolean success = jsonObject.getBoolean("success");
                                    // message is set before noAudit is read, so a reply missing
                                    // noAudit still reports this reply's msg in the catch below.
                                    message = jsonObject.optString("msg", "");
                                    int noAudit = jsonObject.getInt("noAudit");
                                    view.isCommitCommentSucess("" + params.get("content"), message, success, noAudit);
                                } catch (JSONException e) {
                                    view.isCommitCommentSucess("" + params.get("content"), message, false, -1);

                                }
                                // Runs after either the parsed result or the parse-failure report.
                                view.hideLoading();

                            } else {
                                view.isCommitCommentSucess("" + params.get("content"), "", false, -1);
                                view.hideLoading();
                            }
                        }
                    });
                }catch (GeneralSecurityException e) {
                    // Signing failure is printed only; the view is neither notified nor has its
                    // loading hidden.
                    e.printStackTrace();
                }


            }

        });
    }


    public String getSubmitUrl() {
        return ReaderApplication.getInstace().getUcUrl() + "submitCommentPro";
    }

    /**
     * Fixed absolute URL, unlike getSubmitUrl, which is built from the application's base URL.
     */
    public String getDeleteUrl() {
        return "https://api.example/api/delMyCommentDy";
    }

    /**
     * Leaves context null; context is assigned but not read anywhere in this class.
     */
    public CommentActionPresenter(CommentActionView view) {
        this.view = view;
    }

}
