/*
 * Submits a tip-off in two stages. First, uploadAttachments sends each attached file through
 * MediaUploader and collects the returned URLs into the post's attachment lists. When the last
 * upload reports back, submitTipOff fetches an app token, signs the post and sends it as a form.
 * isModify switches both the signed path and the endpoint URL, and adds tipOffId to the signature
 * and the form; classifyId goes into the form only. currentCall is shared so that cancelRequest
 * can stop the submission and the callbacks can skip failure events after a cancel.
 */
package app.presenter;

import android.content.Context;

import network.ApiService;
import network.RetrofitClient;
import callback.ResultCallback;
import com.google.gson.Gson;
import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonEvents;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.common.WebViewUtils;
import com.belvaren.czzx.home.model.BaoliaoPostBean;
import com.belvaren.czzx.home.model.BaoliaoResponse;
import com.belvaren.czzx.util.GsonUtils;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.presenter.BasePresenter;
import app.dialog.ProgressDialogHelper;
import org.greenrobot.eventbus.EventBus;
import app.api.ApiClient;
import app.media.MediaUploadListener;
import app.media.MediaUploader;
import app.media.UploadRegistry;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Signs and posts a tip-off, either new or as an edit of tipOffId when isModify is true, and
 * reports the outcome through EventBus events.
 */
public class TipOffSubmitPresenter implements BasePresenter {

    /**
     * Created on the first submission and reused for later ones.
     */
    private ApiService apiService;
    /**
     * Set once the form is enqueued. Its isCanceled state decides whether failures are reported.
     */
    private Call currentCall;
    public String tipOffId= "";
    public boolean isModify= false;
    /**
     * Sent as classifyID in the form but not included in the signature.
     */
    public int classifyId= 0;

    @Override
    public void start() {


    }
    /**
     * Runs after the uploads, because it serialises attachmentBean into post.attachment, and that
     * string goes into both the signature and the form.
     */
    private void submitTipOff(final BaoliaoPostBean post) {
        post.attachment = GsonUtils.toJson(post.attachmentBean);

        if(apiService == null){
            apiService = RetrofitClient.create(ApiService.class);
        }

        ApiClient.getInstance().fetchAppToken(new ResultCallback() {
            @Override
            public void onFailure(Object data) {
                handleFailure((String) data);
            }

            public void handleFailure(String error) {
                // A token failure is reported unless the last submission call was canceled. Before
                // any submission the call is null, so the failure is reported.
                if (currentCall == null || !currentCall.isCanceled()) {
                    showUploadFail();
                }
            }

            public void handleSuccess(String token) {
                // One parameter map feeds the post fields, the signature, the headers and the
                // decryption, so all of them share one nonce and one timestamp.
                HashMap<String, String> common_params = CommonParams.getCommonParams();
                String tenant = common_params.get("tenant");
                String timeStamp = common_params.get("timeStamp");
                String nonce = common_params.get("nonce");
                post.sid = common_params.get("sid");
                post.userID = common_params.get("uid");
                post.deviceID = common_params.get("deviceID");
                post.source = common_params.get("source");

                String realPhone = post.phone;
                // Only a non-empty string that passes isPhoneNumber is encrypted. Anything else,
                // or a phone whose encryption throws, is signed and sent as typed.
                if (!StringUtils.isEmpty(realPhone) && StringUtils.isPhoneNumber(realPhone)) {
                    try {
                        String encodedPhone = SignUtil.encrypt("YOUR_PHONE_ENCRYPT_KEY", realPhone);
                        post.phone = encodedPhone;
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    }
                }
                String apiUrl= "/api/tipOffDy";
                String signedId = "";
                // An edit signs the edit path and adds tipOffId to the signed content. A new post
                // adds nothing at that position.
                if (isModify) {
                    apiUrl= "/api/modiifyTipOff";
                    signedId = tipOffId;
                }
                String encryptedString = null;
                try {
                    // The signed fields are the same post fields that go into the form, with
                    // post.phone already replaced when encryption ran. Reordering this
                    // concatenation changes the sign.
                    encryptedString = SignUtil.encrypt(StringUtils.signKey(token, apiUrl),
                            tenant
                                    + nonce
                                    + timeStamp
                                    + common_params.get("version")
                                    + common_params.get("appVersion")
                                    +common_params.get("resVersion")
                                    + signedId
                                    + post.userID
                                    + post.userName
                                    + post.phone
                                    + post.topic
                                    + post.content
                                    + post.attachment
                                    + common_params.get("deviceID")
                                    + common_params.get("source")
                    );
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }

                post.sign = encryptedString;

                // This same map is passed to requestDigest and sent as the form body; id is added
                // only for an edit.
                HashMap<String, String> fieldMap = new HashMap<>();
                fieldMap.put("attachment",  post.attachment);
                fieldMap.put("content",  post.content);
                fieldMap.put("deviceID",  post.deviceID);
                fieldMap.put("phone",  post.phone);
                fieldMap.put("sid",  post.sid);
                if (isModify) {
                    fieldMap.put("id",  tipOffId);
                }
                fieldMap.put("classifyID",  classifyId+ "");
                fieldMap.put("sign",  post.sign);
                fieldMap.put("source",  post.source);
                fieldMap.put("topic",  post.topic);
                fieldMap.put("userID",  post.userID);
                fieldMap.put("userName",  post.userName);
                String urlParams = StringUtils.requestDigest( null, fieldMap);
                // getSubmitUrl chooses by isModify just as apiUrl does, so the signed path and the
                // endpoint stay in step.
                currentCall = apiService.submitSigned(
                        urlParams,
                        common_params.get("tenant"),
                        token,
                        common_params.get("timeStamp"),
                        common_params.get("nonce"),
                        common_params.get("version"),
                        getSubmitUrl(),
                        fieldMap,
                        WebViewUtils.getUserAgent()
                );

                currentCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        if (!call.isCanceled()) {
                            showUploadFail();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // An error status has no body and is a failure like a network error.
                        if (response.body() == null) {
                            // Going through onFailure means a canceled call stays silent here as
                            // well.
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try {
                            String body = response.body().toString();
                            String dec = StringUtils.decryptResponse(nonce,
                                    common_params.get("deviceID"), body);
                            JSONObject jsonObject= new JSONObject(dec);
                            // A missing success key throws here and lands in the catch below,
                            // which only prints the trace, so no event is posted.
                            boolean success =  jsonObject.getBoolean("success");
                            if(success){
                                if(!currentCall.isCanceled()){
                                    BaoliaoResponse bs = new BaoliaoResponse();
                                    bs.msg = "";
                                    bs.success = success;
                                    Gson gson = new Gson();
                                    String json = gson.toJson(bs);
                                }
                                // The last argument true marks success, against false in
                                // showUploadFail.
                                EventBus.getDefault().post(new CommonEvents.SubmitResultEvent(true,
                                        ReaderApplication.getInstace().getResources().getString(R.string.ask_submint_success),
                                        true));
                                // The dialog shows the success text and is dismissed right after.
                                ProgressDialogHelper.getInstance().show("提交成功");
                                ProgressDialogHelper.getInstance().dismiss();
                            }else{
                                if(!currentCall.isCanceled()){
                                    // A false success posts a sticky UploadResultEvent, so a
                                    // subscriber that registers later still receives it.
                                    // showUploadFail then posts both events again without
                                    // stickiness.
                                    EventBus.getDefault().postSticky(new CommonEvents.UploadResultEvent(true,
                                            ReaderApplication.getInstace().getResources().getString(R.string.base_upload_fail),
                                            false));
                                    showUploadFail();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object data) {
                handleSuccess((String) data);
            }
        });
    }
    /**
     * Keep in step with apiUrl in submitTipOff, since both choose by isModify.
     */
    private String getSubmitUrl() {
        if (isModify) {
            return "https://h5.portal.example/api/modiifyTipOff";
        } else {
            return "https://h5.portal.example/api/tipOffDy";
        }
    }

    /**
     * The call reference is kept after cancel, so the failure callbacks see isCanceled and post
     * nothing.
     */
    public void cancelRequest() {
        UploadRegistry.getInstance().release();
        if(currentCall != null){
            currentCall.cancel();
        }
    }

    /**
     * Posts both result events with the upload-fail text and false as the outcome.
     */
    public void showUploadFail() {
        EventBus.getDefault().post(new CommonEvents.SubmitResultEvent(true,
                ReaderApplication.getInstace().getResources().getString(R.string.upload_fail), false));
        EventBus.getDefault().post(new CommonEvents.UploadResultEvent(true,
                ReaderApplication.getInstace().getResources().getString(R.string.upload_fail), false));
    }

    /**
     * Uploads each attachment and submits once every upload has reported back, so that pics and
     * videos alike are sent once. With a null or empty list, it submits immediately.
     */
    public void uploadAttachments(final BaoliaoPostBean post, ArrayList<String> attachment, final String userName) {
        // Fresh lists on every call, so attachments from an earlier submission are not carried
        // over.
        post.attachmentBean = new BaoliaoPostBean.AttachmentBean();
        post.attachmentBean.pics = new ArrayList<>();
        post.attachmentBean.videos = new ArrayList<>();
        post.attachmentBean.videoPics = new ArrayList<>();
        // Each upload that starts below adds one entry, its URL or "", to videos or videoPics.
        final long uploads = attachment == null ? 0 : attachment.stream().filter(p -> p.length() >= 4).count();
        for (int i = 0; attachment != null && i < attachment.size(); i++) {
            final String path = attachment.get(i);
            // Paths shorter than four characters are skipped here and were left out of uploads
            // above, so the two counts agree.
            if(path.length()<4){
                continue;
            }
            // The file name is the text after the last slash. A name containing ".jpg" uploads as
            // "pic", anything else as "video".
            String[] strings = path.split("/");
            final String fileName = strings[strings.length - 1];
            MediaUploader.getInstance().uploadFile(ReaderApplication.applicationContext,
                    path, path, fileName.contains(".jpg") ? "pic" : "video", new MediaUploadListener() {
                        @Override
                        public void onError(Context context1, String path1, Exception exception) {
                            MediaUploadListener.super.onError(context1, path1, exception);
                            // An error adds an empty entry so the count still advances, which
                            // means one failed upload does not hold back the submission.
                            if (path1.contains(".jpg")) {
                                post.attachmentBean.videoPics.add("");
                            } else {
                                post.attachmentBean.videos.add("");
                            }
                            // This check runs in every upload callback. submitTipOff is called by
                            // the callback of the last upload only.
                            if (post.attachmentBean.videos.size()
                                    + post.attachmentBean.videoPics.size() == uploads) {
                                submitTipOff(post);
                            }
                        }

                        @Override
                        public void onProgress(String url, int progress) {
                            MediaUploadListener.super.onProgress(url, progress);
                            // Progress is shown only for files whose name lacks "jpg".
                            if (!fileName.contains("jpg")) {
                                ProgressDialogHelper.getInstance().updateProgress("上传中",progress);
                                ProgressDialogHelper.getInstance().updateProgressMessage("上传中...",progress);
                            }
                        }

                        @Override
                        public void onSuccess(Context context, String origin, String original,
                                                String target, String saveDir) {
                            Map<String, String> resultMap = new LinkedHashMap<>();
                            resultMap.put(origin, target);
                            // The type is read from the original path. A picture also resets the
                            // progress dialog to 0.
                            if (original.contains(".jpg")) {
                                post.attachmentBean.videoPics.add(target);
                                ProgressDialogHelper.getInstance().updateProgress("上传中",0);
                                ProgressDialogHelper.getInstance().updateProgressMessage("上传中...",0);
                            } else {
                                post.attachmentBean.videos.add(target);
                            }
                            // Example: paths a/1.jpg and b/2.mp4 give uploads 2. Whichever
                            // callback brings videos plus videoPics to 2 calls submitTipOff.
                            if (post.attachmentBean.videos.size()
                                    + post.attachmentBean.videoPics.size() == uploads) {
                                submitTipOff(post);
                            }
                        }
                    });
        }
        if (attachment == null || attachment.size() == 0) {
            submitTipOff(post);
        }

    }
}
