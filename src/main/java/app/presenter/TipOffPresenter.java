/*
 * Collects, uploads and submits a user's tip-off from the HomeBaoliaoFragment screen, and loads
 * that screen's rolling-message settings. Callers start with uploadAttachments or uploadMedia,
 * which fill the bean's attachment lists with uploaded URLs and then call submit. submit sends the
 * bean to postNewTipOff or postModifyTipOff, chosen by isModify. Each of those fetches an app
 * token, fills and signs the bean, posts it with apiService, and reports the decrypted reply to
 * the fragment. isModify, tipOffId and classifyId must be set before an upload method runs,
 * because submit and postModifyTipOff read them only when the uploads finish. The call field holds
 * the latest request so that cancelRequests and the attached-fragment checks can use it.
 */
package app.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonEvents;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.common.WebViewUtils;
import com.belvaren.czzx.home.model.BaoliaoPostBean;
import com.belvaren.czzx.home.model.BaoliaoResponse;
import com.belvaren.czzx.home.ui.HomeBaoliaoFragment;
import com.belvaren.czzx.util.GsonUtils;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.presenter.BasePresenter;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiClient;
import app.cache.CacheManager;
import callback.ResultCallback;
import app.dialog.ProgressDialogHelper;
import app.media.MediaUploadListener;
import app.media.MediaUploader;
import app.media.UploadRegistry;
import network.ApiService;
import network.RetrofitClient;
import toast.ToastUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import topic.listener.ImageUploadListener;
import topic.presenter.ImageUploadPresenter;

public class TipOffPresenter implements BasePresenter {
    /**
     * Cache instance bound to the application context in the constructor.
     */
    private CacheManager localStore;
    private HomeBaoliaoFragment fragment;
    /**
     * Picks the modify endpoint in submit when true, and the new-tip-off endpoint when false.
     */
    public boolean isModify;
    /**
     * Created lazily on the first submit and reused after that.
     */
    private ApiService apiService;
    /**
     * The latest submission request. Each submit replaces it. cancelRequests cancels it, and the
     * response handlers check isCanceled on it before they touch the fragment.
     */
    private Call call;
    /**
     * Shared counter of accepted entries. Both upload methods reset it and compare it to the list
     * size to decide when to start uploading or submitting.
     */
    private int imageCount = 0;
    /**
     * Id of the tip-off being edited. Only the modify path reads it, both in its signature and as
     * the "id" argument.
     */
    public String tipOffId = "";
    /**
     * Category sent as classifyID on the modify path. The new path sends bean.classifyID instead.
     */
    public int classifyId = 0;
    /**
     * Held in a field so the listener's callbacks can reach it through imageUploader after
     * construction.
     */
    ImageUploadPresenter imageUploader;
    public TipOffPresenter(HomeBaoliaoFragment fragment) {
        this.fragment = fragment;
        this.localStore = CacheManager.getInstance(ReaderApplication.applicationContext);
    }

    /**
     * Turns attachmentBean into the JSON attachment string before routing. This must happen first,
     * because both post methods put bean.attachment into the signed string and into the request
     * arguments.
     */
    private void submit(BaoliaoPostBean baoliaoPostBean) {
        baoliaoPostBean.attachment = GsonUtils.toJson(baoliaoPostBean.attachmentBean);
        if (apiService == null) {
            apiService = RetrofitClient.create(ApiService.class);
        }
        if (isModify) {
            postModifyTipOff(baoliaoPostBean);
        } else {
            postNewTipOff(baoliaoPostBean);
        }
    }

    /**
     * Fetches the app token first because the signing key is derived from it. The request is built
     * and sent only inside the token callback.
     */
    private void postNewTipOff(BaoliaoPostBean bean) {
        ApiClient.getInstance().fetchAppToken(new ResultCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            public void handleSuccess(final String appToken) {

                if (fragment != null) {
                    fragment.showLoading();
                }
                // Shared request parameters (session, user, device, tenant, nonce, timestamp,
                // versions). The same map supplies the signature inputs, the headers and the
                // decryption inputs for this one request.
                HashMap<String, String> params = CommonParams.getCommonParams();
                // These four bean fields are overwritten from the common parameters on every
                // submit, whatever the caller set.
                bean.sid = params.get("sid");
                bean.userID = params.get("uid");
                bean.deviceID = params.get("deviceID");
                bean.source = params.get("source");
                String phone = bean.phone;

                // The phone is encrypted only when it is non-empty and passes the phone-number
                // check; otherwise it is sent as entered. If encryption throws, the stack trace is
                // printed and the plain value stays in the bean.
                if (!StringUtils.isEmpty(phone) && StringUtils.isPhoneNumber(phone)) {
                    try {
                        String encrypt = SignUtil.encrypt("PHONE_ENCRYPTION_KEY_PLACEHOLDER", phone);
                        bean.phone = encrypt;
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    }
                }

                String tenant = params.get("tenant");
                String nonce = params.get("nonce");
                String ts = params.get("timeStamp");
                // Stays null if signing throws. The request is still built and sent with a null
                // sign.
                String signature = null;
                try {
                    // The key comes from the app token plus this endpoint's path. The signed text
                    // is the plain concatenation of tenant, nonce, timestamp, version, appVersion,
                    // resVersion, userID, userName, phone, topic, content, attachment, deviceID
                    // and source. Java concatenation turns any null here into the text "null". It
                    // uses the phone after the encryption step.
                    signature = SignUtil.encrypt(StringUtils.signKey(appToken,
                            "/api/tipOffDy"), tenant + nonce + ts + params.get("version")
                            + params.get("appVersion") + params.get("resVersion") + bean.userID + bean.userName + bean.phone + bean.topic + bean.content + bean.attachment + params.get("deviceID") + params.get("source"));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
                bean.sign = signature;

                // Form arguments sent with the request. classifyID, the location fields and the
                // reporter fields are sent but are not part of the signed text.
                HashMap<String, String> args = new HashMap<>();
                args.put("attachment", bean.attachment);
                args.put("content", bean.content);
                args.put("deviceID", bean.deviceID);
                args.put("phone", bean.phone);
                args.put("sid", bean.sid);
                args.put("sign", bean.sign);
                args.put("source", bean.source);
                args.put("topic", bean.topic);
                args.put("classifyID", bean.classifyID + "");
                args.put("userID", bean.userID);
                args.put("userName", bean.userName);
                // Location is sent only when an address is present. Longitude and latitude become
                // strings through + "".
                if (!StringUtils.isEmpty(bean.locationAddress)) {
                    args.put("location", bean.locationAddress);
                    args.put("longitude", bean.locationLongitude + "");
                    args.put("latitude", bean.locationLatitude + "");
                }
                args.put("reporterID", bean.reporterID);
                args.put("reporterName", bean.reporterName);
                // Digest of the argument map, passed as the first argument of submitSigned.
                String body = StringUtils.requestDigest(null, args);
                // Tenant, token, timestamp, nonce and version come from the same parameter map
                // that fed the signature, so the headers match the signed values.
                call = apiService.submitSigned(
                        body,
                        tenant,
                        appToken,
                        ts,
                        nonce,
                        params.get("version"),
                        getTipOffUrl(),
                        args, WebViewUtils.buildUserAgent());
                call.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call c, Response resp) {
                        // An error status has no body and is a failure like a network error.
                        if (resp.body() == null) {
                            onFailure(c, new HttpException(resp));
                            return;
                        }
                        try {
                            Object responseObj = resp.body();
                            String string = responseObj.toString();
                            // The reply is decrypted with this request's own nonce and deviceID,
                            // which the callback captured. A later request's parameters would not
                            // decrypt it.
                            String response = StringUtils.decryptResponse(nonce, params.get("deviceID"), string);
                            JSONObject json = new JSONObject(response);
                            // getBoolean throws if "success" is missing or not a boolean. The
                            // catch below only prints the stack trace, so the screen gets no
                            // result in that case.
                            boolean success = json.getBoolean("success");
                            if (success) {
                                // UI work runs only while the request is not canceled and the
                                // fragment is still attached.
                                if (!call.isCanceled() && fragment != null && fragment.isAdded()) {
                                    // On success the fragment receives a fresh JSON object with
                                    // success true and an empty msg, not the server's own text.
                                    BaoliaoResponse baoliaoResponse = new BaoliaoResponse();
                                    baoliaoResponse.msg = "";
                                    baoliaoResponse.success = success;
                                    String result = new Gson().toJson(baoliaoResponse);
                                    fragment.showResult(result);
                                    fragment.hideLoading();
                                }
                                // The success dialog calls run outside the attached check, so they
                                // run even after the fragment has gone.
                                ProgressDialogHelper.getInstance().show("提交成功");
                                ProgressDialogHelper.getInstance().dismiss();
                            } else {
                                if (!call.isCanceled() && fragment != null && fragment.isAdded()) {
                                    // On a server-side failure the fragment receives the raw
                                    // decrypted reply text.
                                    fragment.showResult(response);
                                    fragment.showError("提交失败");
                                    // A sticky event stays with EventBus, so subscribers that
                                    // register later still receive this upload-failed result.
                                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(new CommonEvents.UploadResultEvent(
                                            true,
                                            ReaderApplication.getInstace().getResources().getString(R.string.base_upload_fail),false));
                                    showUploadFailure();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // Here call is the callback's parameter, not the field. Transport failures
                        // and replies without a body both come here.
                        if (!call.isCanceled() && fragment != null && fragment.isAdded()) {
                            fragment.showResult(t.getMessage());
                            fragment.showError("提交失败");
                            showUploadFailure();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Object o) {
                handleFailure((String) o);
            }

            public void handleFailure(String error) {
                // call can still be null at this point, because a token failure happens before any
                // request is made.
                if ((call == null || !call.isCanceled()) && fragment != null && fragment.isAdded()) {
                    fragment.showResult(error);
                    fragment.showError(error);
                    showUploadFailure();
                }
            }
        });
    }

    /**
     * Full endpoint for new tip-offs. Its path matches the one given to signKey in postNewTipOff.
     */
    private String getTipOffUrl(){
        return "https://h5.news-portal.example/api/tipOffDy";
    }

    /**
     * Full endpoint for edits. Its path matches the one given to signKey in postModifyTipOff.
     */
    private String getModifyUrl(){
        return "https://h5.news-portal.example/api/modiifyTipOff";
    }

    /**
     * Same flow as postNewTipOff, with three differences: tipOffId goes into the signed text
     * between resVersion and userID; the arguments add "id" and take classifyID from the presenter
     * field; no location or reporter fields are sent.
     */
    private void postModifyTipOff(BaoliaoPostBean bean) {
        ApiClient.getInstance().fetchAppToken(new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            public void handleSuccess(final String appToken) {
                if (fragment != null) {
                    fragment.showLoading();
                }
                HashMap<String, String> params = CommonParams.getCommonParams();
                bean.sid = params.get("sid");
                bean.userID = params.get("uid");
                bean.deviceID = params.get("deviceID");
                bean.source = params.get("source");
                String sign = null;
                String tenant = params.get("tenant");
                String nonce = params.get("nonce");
                String ts = params.get("timeStamp");
                String phone = bean.phone;

                if (!StringUtils.isEmpty(phone) && StringUtils.isPhoneNumber(phone)) {
                    try {
                        String encrypt = SignUtil.encrypt("PHONE_ENCRYPTION_KEY_PLACEHOLDER", phone);
                        bean.phone = encrypt;
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    }
                }
                // Signed with a key built from the app token and the modify path. The encrypted
                // phone is included when encryption succeeded.
                try {
                    sign = SignUtil.encrypt(StringUtils.signKey(appToken,
                            "/api/modiifyTipOff"), tenant + nonce + ts + params.get("version") + params.get("appVersion") + params.get("resVersion")
                            + tipOffId + bean.userID + bean.userName + bean.phone + bean.topic + bean.content + bean.attachment
                            + params.get("deviceID") + params.get("source"));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
                bean.sign = sign;

                HashMap<String, String> args = new HashMap<>();
                args.put("attachment", bean.attachment);
                args.put("content", bean.content);
                // tipOffId must name an existing tip-off, because it is both signed and sent.
                args.put("id", tipOffId);
                args.put("classifyID", classifyId + "");
                args.put("deviceID", bean.deviceID);
                args.put("phone", bean.phone);
                args.put("sid", bean.sid);
                args.put("sign", bean.sign);
                args.put("source", bean.source);
                args.put("topic", bean.topic);
                args.put("userID", bean.userID);
                args.put("userName", bean.userName);
                String body = StringUtils.requestDigest(null, args);
                // The request is stored in the same call field as new submissions, so
                // cancelRequests covers both paths.
                call = apiService.submitSigned(
                        body,
                        tenant,
                        appToken,
                        ts,
                        nonce,
                        params.get("version"),
                        getModifyUrl(),
                        args, WebViewUtils.buildUserAgent());
                call.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call c, Response resp) {
                        // An error status has no body and is a failure like a network error.
                        if (resp.body() == null) {
                            onFailure(c, new HttpException(resp));
                            return;
                        }
                        try {
                            Object responseObj = resp.body();
                            String string = responseObj.toString();
                            // Decryption uses this request's captured nonce and deviceID, as on
                            // the new-tip-off path.
                            String response = StringUtils.decryptResponse(nonce, params.get("deviceID"), string);
                            JSONObject json = new JSONObject(response);
                            boolean success = json.getBoolean("success");
                            if (success) {
                                if (!call.isCanceled() && fragment != null && fragment.isAdded()) {
                                    BaoliaoResponse baoliaoResponse = new BaoliaoResponse();
                                    baoliaoResponse.msg = "";
                                    baoliaoResponse.success = success;
                                    String result = new Gson().toJson(baoliaoResponse);
                                    fragment.showResult(result);
                                    fragment.hideLoading();
                                }
                                ProgressDialogHelper.getInstance().show("提交成功");
                                ProgressDialogHelper.getInstance().dismiss();
                            } else {
                                // The failure handling is the same as on the new path: raw reply
                                // shown, a sticky failure event posted, then the shared failure
                                // toast.
                                if (!call.isCanceled() && fragment != null && fragment.isAdded()) {
                                    fragment.showResult(response);
                                    fragment.showError("提交失败");
                                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(new CommonEvents.UploadResultEvent(
                                            true,
                                          ReaderApplication.getInstace().getResources().getString(R.string.base_upload_fail),false));
                                    showUploadFailure();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        if (!call.isCanceled() && fragment != null && fragment.isAdded()) {
                            fragment.showResult(t.getMessage());
                            fragment.showError("提交失败");
                            showUploadFailure();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Object o) {
                handleFailure((String) o);
            }

            public void handleFailure(String error) {
                // A null call means the token fetch failed before any request was made.
                if ((call == null || !call.isCanceled()) && fragment != null && fragment.isAdded()) {
                    fragment.showResult(error);
                    fragment.showError(error);
                    showUploadFailure();
                }
            }
        });
    }


    @Override
    public void start() {
        // Loads the rolling message when the presenter starts, with no extra callback.
        fetchTipOffMsg(null);
    }

    /**
     * Cancels only the latest submission request, then releases the upload registry. After a
     * cancel, the isCanceled checks skip any later fragment updates.
     */
    public void cancelRequests() {
        if (call != null) {
            call.cancel();
        }
        UploadRegistry.getInstance().release();
    }

    /**
     * Sends a signed request for the screen's message settings. On success it passes the parsed
     * JSON object, not the raw string, to the optional callback.
     */
    public void fetchTipOffMsg(final ResultCallback callback) {
        HashMap<String, String> params = CommonParams.getCommonParams();
        String uid = params.get("uid");
        String sid = params.get("sid");
        Map<String, String> args = CommonParams.buildMsgParams(uid, sid);
        String url = "/api/getTipOffMsgDy";

        // Resets the shared ApiClient retry counter before this request.
        ApiClient.getInstance().retryCount = 0;
        ApiClient.getInstance().requestSigned(url, args, "", new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            public void handleSuccess(String response) {
                // Null or empty replies are ignored, so neither the fragment nor the callback is
                // called.
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (fragment != null) {
                            boolean success = json.getBoolean("success");
                            if (success) {
                                int isOpenGetLocation=json.optInt("isOpenGetLocation",0);
                                int isToUserReporter=json.optInt("isToUserReporter",0);

                                // For
                                // {"success":true,"rollMsg":"m","switchRoll":1,"isOpenGetLocation":1}
                                // the fragment gets ("m", false, true, false). A missing
                                // switchRoll defaults to 0, which turns rolling on. A missing
                                // rollMsg throws and skips the callback.
                                fragment.showRollMessage(json.getString("rollMsg"), json.optInt("switchRoll") == 0,isOpenGetLocation==1,isToUserReporter==1);
                            }
                        }
                        // The callback runs whenever parsing succeeds, even if success is false.
                        if (callback != null) {
                            callback.onSuccess(json);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Object o) {
                handleFailure((String) o);
            }
            // Failures of this request are ignored.
            public void handleFailure(String error) {
            }
        });
    }


    //上传失败
    public void showUploadFailure() {
        // Called from the attached-fragment branches and from the upload catch blocks. It reads
        // fragment directly.
        if (fragment.uploadDialog != null) {
            fragment.uploadDialog.cancel();
        }
        ToastUtils.show(ReaderApplication.getInstace().getString(R.string.upload_fail));
    }


    /**
     * 上传图片
     */
    public void uploadAttachments(Context context, final BaoliaoPostBean baoliaoPostBean, ArrayList<String> uploadList, final String mediaType) {
        // New empty lists on each call, so a retry starts from scratch instead of adding to the
        // URLs of an earlier attempt.
        baoliaoPostBean.attachmentBean = new BaoliaoPostBean.AttachmentBean();
        baoliaoPostBean.attachmentBean.pics = new ArrayList<>();
        baoliaoPostBean.attachmentBean.videos = new ArrayList<>();
        baoliaoPostBean.attachmentBean.videoPics = new ArrayList<>();
        imageCount = 0;
        // A null or empty list skips uploading and submits the tip-off with empty attachment
        // lists.
        if (uploadList != null && uploadList.size() > 0) {
            try {
                imageUploader = new ImageUploadPresenter(context, new ImageUploadListener() {
                    @Override
                    public void onStartCompressImages() {

                    }

                    @Override
                    public void onCompressImagesProgress(int progress) {
                        new StringBuilder().append("onCompressImagesProgress:").append(progress);
                    }

                    @Override
                    public void onEndCompressImages(LinkedHashMap<String, String> allImages) {
                        new StringBuilder().append("onEndCompressImages:").append(allImages.toString());
                        // Hands the compressed map to the upload step as soon as compression ends.
                        // Any mediaType containing "pic", such as "picture", uploads as "pic";
                        // anything else uploads as "video".
                        imageUploader.uploadImages("tipOff", mediaType.contains("pic")?"pic":"video",allImages);
                    }

                    @Override
                    public void onStartUploadedImages() {

                    }

                    @Override
                    public void onUploadImagesProgress(int progress) {
                        new StringBuilder().append("onUploadImagesProgress:").append(progress);
                    }

                    @Override
                    public void onEndUploadedImages(HashMap<String, String> pathToUrlMap) {
                        new StringBuilder().append("onEndUploadedImages:").append(pathToUrlMap.toString());
                        // Assembles the attachments only when the result map has as many entries
                        // as were counted for upload.
                        if (pathToUrlMap.size() == imageCount) {
                            // Walks uploadList instead of the map, so the URLs keep the order of
                            // the user's selection. Each URL is found by its original local path.
                            for (int i = 0; i < uploadList.size(); i++) {
                                String imgPath = uploadList.get(i);
                                String imgUrl = pathToUrlMap.get(imgPath);
                                // For mediaType "picture" every URL goes to pics. Otherwise a path
                                // containing .jpg or .png counts as a cover; for example,
                                // ["/a/c.jpg", "/a/v.mp4"] gives videoPics [url1] and videos
                                // [url2].
                                if ("picture".equalsIgnoreCase(mediaType)) {
                                    baoliaoPostBean.attachmentBean.pics.add(imgUrl);
                                } else {
                                    if (imgPath.contains(".jpg") || imgPath.contains(".png")) {
                                            baoliaoPostBean.attachmentBean.videoPics.add(imgUrl);
                                    } else {
                                        baoliaoPostBean.attachmentBean.videos.add(imgUrl);
                                    }
                                }
                            }
                            // Submits once all URLs are in place, which serializes the lists into
                            // bean.attachment.
                            submit(baoliaoPostBean);
                        }
                    }
                }, new ResultCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((Boolean) o);
                    }

                    public void handleSuccess(Boolean aBoolean) {
                        new StringBuilder().append("onSuccess:").append(aBoolean);
                    }

                    @Override
                    public void onFailure(Object o) {
                        handleFailure((Boolean) o);
                    }

                    public void handleFailure(Boolean aBoolean) {
                        new StringBuilder().append("onFail:").append(aBoolean);
                    }
                });
                // Each accepted path is both key and value, so upload results can be looked up by
                // the original path.
                HashMap<String, String> paths= new HashMap<>();
                for (int i = 0; i < uploadList.size(); i++) {
                    String path = uploadList.get(i);
                    // Paths shorter than four characters are not counted.
                    if (path.length() >= 4) {
                        imageCount++;
                        paths.put(path,path);
                        // startUpload is called once, after the last entry, and only when every
                        // entry passed the length check.
                        if (imageCount == uploadList.size()) {
                            imageUploader.startUpload(paths);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while setting up the upload shows the failure toast and does not
                // submit.
                showUploadFailure();
                e.printStackTrace();
            }
        } else {
            submit(baoliaoPostBean);
        }
    }

    /**
     * 上传视频
     */
    public void uploadMedia(final BaoliaoPostBean baoliaoPostBean, ArrayList<String> uploadList, final String mediaType) {
        // Remote URLs go straight into the lists. Local files are uploaded one by one through
        // MediaUploader, and each upload adds its URL when it finishes.
        baoliaoPostBean.attachmentBean = new BaoliaoPostBean.AttachmentBean();
        baoliaoPostBean.attachmentBean.pics = new ArrayList<>();
        baoliaoPostBean.attachmentBean.videos = new ArrayList<>();
        baoliaoPostBean.attachmentBean.videoPics = new ArrayList<>();
        imageCount = 0;
        if (uploadList != null && uploadList.size() > 0) {
            try {
                // Each entry taken below adds one URL, or "" for a failed upload, to videos or
                // videoPics.
                final long entries = uploadList.stream().filter(m -> m.length() >= 4).count();
                // Remote entries can trigger submit in this loop. Local entries trigger it from
                // their upload callbacks.
                for (int i = 0; i < uploadList.size(); i++) {
                    String media = uploadList.get(i);

                    if (media.length() >= 4) {
                        // A string containing an http or https scheme counts as already uploaded
                        // and is not sent again.
                        if (media.contains("http://") || media.contains("https://")) {
                            imageCount++;
                            if (media.contains(".jpg") || media.contains(".png")) {
                                baoliaoPostBean.attachmentBean.videoPics.add(media);
                            } else {
                                baoliaoPostBean.attachmentBean.videos.add(media);
                            }
                            // This fires only when every entry is a remote URL: with two URLs,
                            // imageCount reaches 2 on the second. With one remote URL and one
                            // local file, imageCount stays at 1, and the local upload's callback
                            // submits once the lists hold 2.
                            if (imageCount == uploadList.size()) {
                                submit(baoliaoPostBean);
                            }
                        } else {
                            // The file name is the text after the last "/". Only names containing
                            // ".jpg" upload as "pic"; any other name, including .png, uploads as
                            // "video".
                            String[] fs = media.split("/");
                            final int imgLen = fs.length;
                            final String fileName = fs[imgLen - 1];
                            MediaUploader.getInstance().uploadFile(ReaderApplication.applicationContext,
                                    media, media, fileName.contains(".jpg")?"pic":"video", new MediaUploadListener() {

                                        @Override
                                        public void onSuccess(Context context, String key, String pic, String video, String l) {
                                            LinkedHashMap<String, String> pathToUrlMap = new LinkedHashMap<>();
                                            pathToUrlMap.put(key, video);
                                            // The pic argument containing ".jpg" marks the result
                                            // as a cover. In both branches the stored URL comes
                                            // from the video argument. A cover result also resets
                                            // the progress dialog to zero.
                                            if (pic.contains(".jpg")) {
                                                baoliaoPostBean.attachmentBean.videoPics.add(video);
                                                ProgressDialogHelper.getInstance().updateProgress("上传中",0f);
                                                ProgressDialogHelper.getInstance().updateProgressMessage("上传中...",0f);
                                            } else {
                                                baoliaoPostBean.attachmentBean.videos.add(video);
                                            }
                                            // Submission fires once every entry is in the lists.
                                            // With one cover and one video, whichever finishes
                                            // second triggers it.
                                            if (baoliaoPostBean.attachmentBean.videos.size() + baoliaoPostBean.attachmentBean.videoPics.size() == entries) {
                                                submit(baoliaoPostBean);
                                            }
                                        }

                                        @Override
                                        public void onError(Context context, String key, Exception e) {
                                            MediaUploadListener.super.onError(context, key, e);
                                            // Classifies the failure by the key, which is the
                                            // local path passed as key to uploadFile.
                                            if (key.contains(".jpg")) {
                                                // A failed upload still adds an empty entry, so the
                                                // submit condition can be met.
                                                baoliaoPostBean.attachmentBean.videoPics.add( "");
                                            } else {
                                                baoliaoPostBean.attachmentBean.videos.add("");
                                            }
                                            if (baoliaoPostBean.attachmentBean.videos.size() + baoliaoPostBean.attachmentBean.videoPics.size() == entries) {
                                                submit(baoliaoPostBean);
                                            }
                                        }

                                        @Override
                                        public void onProgress(String pathKey, int progress) {
                                            MediaUploadListener.super.onProgress(pathKey, progress);
                                            // Only non-jpg uploads move the progress dialog, so a
                                            // cover upload does not change the video's progress.
                                            // The check looks for "jpg" with no dot.
                                            if(!fileName.contains("jpg")){
                                                ProgressDialogHelper.getInstance().updateProgress("上传中", (float) progress);
                                                ProgressDialogHelper.getInstance().updateProgressMessage("上传中...",(float) progress);
                                            }
                                        }
                                    });
                        }
                    }
                }
            } catch (Exception e) {
                // An exception in the loop shows the failure toast. Uploads that already started
                // still report to their listeners.
                showUploadFailure();
                e.printStackTrace();
            }
        } else {
            // With nothing to upload, the tip-off is submitted at once with empty attachment
            // lists.
            submit(baoliaoPostBean);
        }
    }
}
