/*
 * Entry point for the circle feature's network calls. The writes (createCircle, createPost,
 * followUser, operateNotice) zero ApiClient's retryCount and pass a request object to
 * fetchAppToken. That object signs and posts the call, and its response handler may call the same
 * presenter method again on a token error. The reads and deletes call requestSigned directly with
 * an anonymous callback that parses the reply as JSON and forwards a value or a failure. Each path
 * checks for a null callback.
 */
package norredor;

import android.content.Context;

import app.api.ApiClient;
import app.cache.CacheManager;
import callback.ResultCallback;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.socialHub.bean.CategoryBean;
import com.belvaren.czzx.socialHub.bean.CreatSocialPostBean;
import com.belvaren.czzx.socialHub.bean.SocialDetailBean;
import com.belvaren.czzx.welcome.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One retryCount serves all four write flows, so resends from flows that overlap in time count
 * against the same cap of three.
 */
public class NorreDorPresenter implements BasePresenter {
    private Context context;
    public CacheManager prefs;
    /**
     * Caps the invalid-token resends of the writes (circle, post, notice, follow) at three; it is
     * reset to 0 whenever their reply is delivered or reported as a failure.
     */
    public int retryCount = 0;

    /**
     * prefs is built from ReaderApplication's application context, not from the context passed in.
     * The passed context is only stored.
     */
    public NorreDorPresenter(Context context) {
        this.context = context;
        prefs = CacheManager.getInstance(ReaderApplication.applicationContext);
    }

    /*************************************
     *                              创建圈子
     */
    public void createCircle(final ResultCallback callback, final String title, final String description, final String circleAvatar, final String imgUrl) {
        // ApiClient's shared retryCount is reset to 0 on every call, the handlers' token-expired
        // resends through this method included; this presenter's retryCount caps those resends.
        ApiClient.getInstance().retryCount = 0;
        // The request object is the token callback. Its onSuccess receives the token and submits,
        // and its onFailure reports through handleError.
        ApiClient.getInstance().fetchAppToken(new CreateCircleRequest(this, title, description, circleAvatar, imgUrl, callback));
    }


    /*************************************
     *                              删除帖子
     */
    public void deletePost(final String aid, final ResultCallback callback) {
        // getCommonParams supplies sid and uid, and the uid feeds both the params and the cache
        // key.
        HashMap<String, String> map = CommonParams.getCommonParams();
        ApiClient.getInstance().retryCount = 0;
        // The cache key joins uid and aid with no separator; for example, uid "7" and aid "15"
        // give "715".
        String cacheKey = map.get("uid") + aid;
        // Deletes and reads go through requestSigned with a path, and their replies are parsed as
        // plain JSON, without the decryptResponse step the writes use.
        ApiClient.getInstance().requestSigned("/norreDor/deleteNorreDorPost", CommonParams.getDeletePostParams(map.get("sid"), aid, map.get("uid")), cacheKey, new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);

            }

            @Override
            public void onFailure(Object result) {
                handleError((String) result);
            }


            public void handleResponse(String result) {
                // A null or empty reply returns without calling the callback, so the caller hears
                // neither success nor failure.
                if (result == null || result.length() <= 0)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The caller gets "success" as a string, such as "true", or "" when the field
                    // is absent. A JSON error is only printed.
                    String success = jsonObject.optString("success");
                    if (callback != null)
                        callback.onSuccess(success);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Passes null rather than the error text.
            public void handleError(String error) {
                if (callback != null)
                    callback.onFailure(null);
            }


        });
    }

    /*************************************
     *                              删除圈子
     */
    public void deleteCircle(final String aid, final ResultCallback callback) {
        HashMap<String, String> map = CommonParams.getCommonParams();
        ApiClient.getInstance().retryCount = 0;
        String cacheKey = map.get("uid") + aid;
        // Same flow as deletePost, against the circle-delete path.
        ApiClient.getInstance().requestSigned("/norreDor/deleteNorreDor", CommonParams.getDeleteCircleParams(map.get("sid"), aid, map.get("uid")), cacheKey, new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);

            }

            @Override
            public void onFailure(Object result) {
                handleError((String) result);
            }


            public void handleResponse(String result) {
                if (result == null || result.length() <= 0)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = jsonObject.optString("success");
                    if (callback != null)
                        callback.onSuccess(success);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Forwards the error text to the callback, unlike deletePost.
            public void handleError(String error) {
                if (callback != null)
                    callback.onFailure(error);
            }


        });
    }

    /*************************************
     *                              获取地区列表
     */
    public void loadAreas(String parentID, final ResultCallback callback) {
        HashMap<String, String> map = CommonParams.getCommonParams();
        ApiClient.getInstance().retryCount = 0;
        // parentID doubles as the cache key.
        ApiClient.getInstance().requestSigned("/norreDor/getAreaList", CommonParams.getAreaListParams(map.get("sid"), parentID), parentID, new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);

            }

            @Override
            public void onFailure(Object result) {
                handleError((String) result);
            }


            public void handleResponse(String result) {
                if (result == null || result.length() <= 0)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing "list" yields an empty string, which is passed to
                    // CategoryBean.arrayListFromData as is.
                    String list = jsonObject.optString("list");
                    if (callback != null) {
                        ArrayList<CategoryBean> scenicLists = CategoryBean.arrayListFromData(list);
                        callback.onSuccess(scenicLists);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures reach the callback as onFailure(null), because handleError drops
                    // the message.
                    handleError(e.getMessage());
                }
            }

            public void handleError(String error) {
                if (callback != null)
                    callback.onFailure(null);
            }


        });
    }

    /*************************************
     *                              获取圈子空间设置
     */
    public void loadCircleSetting(final ResultCallback callback) {
        HashMap<String, String> map = CommonParams.getCommonParams();
        ApiClient.getInstance().retryCount = 0;
        // The cache key is the uid alone.
        String cacheKey = map.get("uid");
        ApiClient.getInstance().requestSigned("/norreDor/getCircleSetting", CommonParams.getCircleSettingParams(map.get("sid"), map.get("uid")), cacheKey, new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);

            }

            @Override
            public void onFailure(Object result) {
                handleError((String) result);
            }


            public void handleResponse(String result) {
                if (result == null || result.length() <= 0)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Without an "info" object nothing is delivered, and the callback is never
                    // called.
                    JSONObject info = jsonObject.optJSONObject("info");
                    if (info != null) {
                        String claim = info.optString("moduleName");
                        if (callback != null) {
                            // The callback runs before the three ReaderApplication fields below
                            // are updated, so code inside it still sees their previous values.
                            callback.onSuccess(claim);
                        }
                        // These values are stored on the ReaderApplication instance and outlive
                        // this presenter. A missing key stores an empty string.
                        ReaderApplication.getInstace().soCialAuditType = info.optString("auditType");
                        ReaderApplication.getInstace().createDeclare = info.optString("createDeclare");
                        ReaderApplication.getInstace().publishDeclare = info.optString("publishDeclare");


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            public void handleError(String error) {
                if (callback != null)
                    callback.onFailure(error);
            }


        });
    }


    /*************************************
     *                              获取详情
     */
    public void loadSocialDetail(String aid, final ResultCallback callback) {
        HashMap<String, String> map = CommonParams.getCommonParams();
        ApiClient.getInstance().retryCount = 0;
        String cacheKey = map.get("uid") + aid;
        ApiClient.getInstance().requestSigned("/norreDor/getSocialInfo", CommonParams.getSocialInfoParams(map.get("sid"), aid, map.get("uid")), cacheKey, new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);

            }

            @Override
            public void onFailure(Object result) {
                handleError((String) result);
            }


            public void handleResponse(String result) {
                if (result == null || result.length() <= 0)
                    return;
                try {
                    // The whole reply is parsed into the bean. Any exception is printed, and the
                    // callback is then not called.
                    SocialDetailBean info = SocialDetailBean.objectFromData(result);
                    if (callback != null) {
                        callback.onSuccess(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The callback always gets null here.
            public void handleError(String error) {
                if (callback != null)
                    callback.onFailure(null);
            }


        });
    }

    /*************************************
     *                              获取公告详情
     */
    public void loadNoticeInfo(String aid, final ResultCallback callback) {
        HashMap<String, String> map = CommonParams.getCommonParams();
        ApiClient.getInstance().retryCount = 0;
        // Only aid is the cache key here, without the uid.
        ApiClient.getInstance().requestSigned("/norreDor/getNorreDorNoticeInfo", CommonParams.getNoticeInfoParams(map.get("sid"), aid, map.get("uid")), aid, new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);

            }

            @Override
            public void onFailure(Object result) {
                handleError((String) result);
            }


            public void handleResponse(String result) {
                if (result == null || result.length() <= 0)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only the "info" member is parsed, through objectFromData2; a missing member
                    // is passed on as an empty string.
                    String data = jsonObject.optString("info");
                    SocialDetailBean.infoBean info = SocialDetailBean.objectFromData2(data);
                    if (callback != null) {
                        callback.onSuccess(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public void handleError(String error) {
                if (callback != null)
                    callback.onFailure(null);
            }


        });
    }

    /*************************************
     *                              操作公告（发布、删除）
     */
    public void operateNotice(

            final String aid
            , final String type
            , final String noticeID
            , final String title
            , final String content
            , final ResultCallback callback) {
        ApiClient.getInstance().retryCount = 0;
        // NoticeOperationRequest takes title and content first, an order that differs from this
        // method's parameters. Swapping arguments here would send the fields under the wrong
        // names.
        ApiClient.getInstance().fetchAppToken(new NoticeOperationRequest(this, title, content, aid, type, noticeID, callback));
    }

    /*************************************
     *                              发帖子
     */
    private int mode = 0;
    public int status = 0;


    public void createPost(final ResultCallback callback, CreatSocialPostBean post) {
        // A null post becomes an empty bean, so submit can read its fields without null checks on
        // the bean.
        if (post == null)
            post = new CreatSocialPostBean();
        ApiClient.getInstance().retryCount = 0;
        // aid comes from the bean. A token-error resend passes the same bean back, so it reuses
        // the same aid.
        String aid = post.aid;
        ApiClient.getInstance().fetchAppToken(new CreatePostRequest(this, post, aid, callback));
    }


    /*************************************
     *                              关注取关
     */
    public void followUser(String from_uid, String to_uid, String type, final ResultCallback callback) {
        ApiClient.getInstance().retryCount = 0;
        // The follow request is the token callback, as in createCircle.
        ApiClient.getInstance().fetchAppToken(new FollowRequest(this, from_uid, to_uid, type, callback));
    }


    @Override
    public void detach() {

    }
}
