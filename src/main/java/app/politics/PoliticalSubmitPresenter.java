/*
 * Handles the political submission screen. uploadVideo gives a local audio or video path to the
 * shared MediaUploader and passes its progress and result message to the PoliticalActionView.
 * submitPolitical first fetches an app token, then signs the caller's form fields with it, posts
 * them, and reports the outcome through hideLoading and setLoading. The view and the pending
 * Retrofit call are held in fields. cancel() nulls the view, so callbacks that check it stop
 * reaching the screen, and it aborts any submit request already in flight.
 */
package app.politics;

import android.content.Context;

import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.common.WebViewUtils;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.presenter.BasePresenter;

import app.api.ApiClient;
import app.cache.CacheManager;
import callback.ResultCallback;
import logging.Logger;
import app.media.MediaUploadListener;
import app.media.MediaUploader;
import app.media.UploadRegistry;
import network.ApiService;
import network.RetrofitClient;
import app.political.view.PoliticalActionView;
import app.presenter.SignUtil;
import toast.ToastUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads political media attachments and submits political entries through a signed request.
 */
public class PoliticalSubmitPresenter implements BasePresenter {
    private Context context;
    private PoliticalActionView view;
    /**
     * Set only once a token fetch has succeeded and the submit request is built; cancel() uses it
     * to abort that request.
     */
    private Call call = null;
    private CacheManager cache;

    public PoliticalSubmitPresenter(Context context, PoliticalActionView view) {
        this.context = context;
        this.view = view;
        cache = CacheManager.getInstance(ReaderApplication.applicationContext);
    }

    public void showUploadFailure() {
        // Shows the upload failure text as a toast, using the application instance rather than the
        // context held by this presenter.
        ToastUtils.show(ReaderApplication.getInstace().getString(R.string.upload_fail));
    }

    /**
     * Uploads the file at url: media_type 1 as video and anything else as audio. Type 2 also takes
     * its name from the file extension.
     */
    public void uploadVideo(String url, int media_type) {
        // For audio, a null path becomes "/mp3", so the split below gives the name "mp3".
        if (url == null && media_type == 2) {
            url = "/mp3";
        }
        // The last path segment becomes the name, e.g. "/sdcard/rec/a.mp4" gives "a.mp4".
        String[] arr = url.split("/");
        String fileName = arr[arr.length - 1];

        // For audio the name is replaced by the text after the last dot, so "/sdcard/rec/a.mp3"
        // yields "mp3" rather than "a.mp3".
        if (media_type == 2) {
            String[] arr1 = url.split("\\.");
            if (arr1[arr1.length - 1] != null) {
                fileName = arr1[arr1.length - 1];
            }
        }

        // The same path fills both string arguments that follow the application context.
        MediaUploader.getInstance().uploadFile(
                ReaderApplication.applicationContext,
                url,
                url,
                media_type == 1 ? "video" : "audio",
                new MediaUploadListener() {
                    @Override
                    public void onProgress(String cacheFile, int percentsAvailable) {
                        // Runs the listener's default progress handling first, then reports the
                        // percentage together with the media type, so the view knows which
                        // attachment's bar to move.
                        MediaUploadListener.super.onProgress(cacheFile, percentsAvailable);
                        if (view != null) {
                            view.setPlayProgress(percentsAvailable, media_type);
                        }
                    }

                    @Override
                    public void onError(Context context, String playId, Exception e) {
                        // The view gets an empty message on the channel that matches the media
                        // type; the exception itself never reaches the view.
                        MediaUploadListener.super.onError(context, playId, e);
                        if (view != null) {
                            if (media_type == 1) {
                                view.showMessage("");
                            } else {
                                view.showAudioMessage("");
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Context mContext, String playId, String playType, String msg, String exception) {
                        // The uploader's msg is passed on unchanged, and unlike the other two
                        // handlers this one does not call the interface's default method.
                        if (view != null) {
                            if (media_type == 1) {
                                view.showMessage(msg);
                            } else {
                                view.showAudioMessage(msg);
                            }
                        }
                    }
                });

    }

    /**
     * params is the caller's own map: it is read for signing and then receives sid, uid, deviceID,
     * source and sign in place. Nothing is posted until fetchAppToken calls onSuccess with the
     * token.
     */
    public void submitPolitical(final HashMap params) {
        ApiClient.getInstance().fetchAppToken(new ResultCallback() {
            @Override
            public void onStart() {
                // The spinner appears as soon as the token fetch starts, before any submit request
                // exists.
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onFailure(Object message) {
                notifyFailure((String) message);
            }

            void notifyFailure(String message) {
            }

            @Override
            public void onSuccess(Object token) {
                requestSubmit((String) token);
            }

            void requestSubmit(String appToken) {
                // One snapshot of the common params supplies nonce, deviceID and timestamp. nonce
                // and deviceID are kept in locals because the reply must be decrypted with the
                // same values that went out with this request.
                HashMap<String, String> pmap = CommonParams.getCommonParams();
                String nonce = pmap.get("nonce");
                String deviceID = pmap.get("deviceID");
                String resVersion = pmap.get("resVersion");

                String sign = null;
                try {
                    // The key is derived from the token and the endpoint path. The signed text is
                    // a plain concatenation in a fixed order: common fields, then the form fields,
                    // then deviceID and source. Reordering it changes the signature, and a form
                    // key missing from the map concatenates as "null".
                    sign = SignUtil.sign(
                            StringUtils.signKey(appToken, "/politics/submitPolitical"),
                            pmap.get("tenant") +
                                    nonce +
                                    pmap.get("timeStamp") +
                                    pmap.get("version") +
                                    pmap.get("appVersion") +
                                    resVersion +

                                    pmap.get("uid") +
                                    params.get("groupID") +
                                    params.get("regionID") +
                                    params.get("acceptDep") +
                                    params.get("title") +
                                    params.get("content") +
                                    params.get("userName") +
                                    params.get("phone") +
                                    params.get("isSecrecy") +
                                    params.get("isAnonymous") +
                                    pmap.get("deviceID") +
                                    pmap.get("source")
                    );
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }

                // These fields are added after signing, so they travel with the form. Of them,
                // uid, deviceID and source are also part of the signed text; sid and sign are not.
                params.put("sid", pmap.get("sid"));
                params.put("uid", pmap.get("uid"));
                params.put("deviceID", pmap.get("deviceID"));
                params.put("source", pmap.get("source"));
                params.put("sign", sign);

                ApiService service = RetrofitClient.create(ApiService.class);
                String url = CommonParams.getSubmitPoliticalUrl();
                // The digest is computed over the finished map, including sign, and becomes the
                // first argument of postSigned.
                String urlencoder = StringUtils.requestDigest(null, params);
                // Tenant, token, timestamp, nonce and version go as separate arguments next to the
                // form map. The call is kept in the field so cancel() can reach it.
                call = service.postSigned(
                        urlencoder,
                        url,
                        params,
                        pmap.get("tenant"),
                        appToken,
                        pmap.get("timeStamp"),
                        nonce,
                        pmap.get("version"),
                        WebViewUtils.buildUserAgent()
                );
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // A transport failure hides the spinner and passes false to setLoading,
                        // the same signal the view gets when the server rejects the submission.
                        if (view != null) {
                            view.hideLoading();
                            view.setLoading(false);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // A null or non-2xx response goes to onFailure with nulls, so every
                        // failure path ends in the same view update.
                        if (response == null || !response.isSuccessful()) {
                            onFailure(null, null);
                            return;
                        }
                        String strs = response.body().toString();
                        // A blank body ends here without any view call.
                        if (StringUtils.isBlank(strs)) {
                            return;
                        }
                        try {
                            // Decrypted with the nonce and deviceID captured when the request was
                            // built; only the decrypted text is valid JSON.
                            strs = StringUtils.decryptResponse(nonce, deviceID, strs);
                            JSONObject jsonObject = new JSONObject(strs);
                            // optBoolean returns false when "success" is absent, so a reply
                            // without the flag counts as a rejection. setLoading(true) is the
                            // view's success signal.
                            boolean success = jsonObject.optBoolean("success");
                            if (success) {
                                if (view != null) {
                                    view.hideLoading();
                                    view.setLoading(true);
                                }
                            } else {
                                if (view != null) {
                                    view.hideLoading();
                                    view.setLoading(false);
                                }
                            }
                        } catch (Exception e) {
                            // Decryption and parse errors are logged and then handled like a
                            // transport failure.
                            Logger.d("JSON", "JSON:" + e.getMessage());
                            onFailure(null, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Nulls the view first, so any response still delivered skips the UI, then aborts the stored
     * submit call. An upload started by uploadVideo is not affected.
     */
    public void cancel() {
        if (view != null) {
            view = null;
        }
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void start() {

    }

    /**
     * Stops the upload under way; unlike cancel() the view stays, so the next upload reports to it.
     */
    public void reset() {
        UploadRegistry.getInstance().release();
    }
}
