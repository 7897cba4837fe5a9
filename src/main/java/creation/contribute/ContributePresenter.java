/*
 * Fetches contribution data and sends contribution actions for a user. The three fetch methods
 * each send a signed request through ApiClient.requestSigned, parse the JSON reply and hand a
 * parsed bean to the caller's ResultCallback. operateUserContribute and submitContribute first ask
 * ApiClient for an app token and leave the rest of the work to OperateCallback and
 * SubmitArticleCallback. In every path, a reply whose success is false with a token error removes
 * the cached app_token and reruns the same public method with the same arguments, so the retry
 * goes through the whole flow again; other failures reach the caller as onFailure.
 */
package creation.contribute;

import android.content.Context;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.audio.bean.AudioArticleBean;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.creation.beans.CreationConfigBean;
import com.belvaren.czzx.creation.beans.CreationStatBean;
import com.belvaren.czzx.creation.beans.CreationSubmitBean;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.presenter.BasePresenter;

import java.util.HashMap;

import org.json.JSONObject;

import app.api.ApiClient;
import app.cache.CacheManager;
import callback.ResultCallback;
import logging.Logger;

public class ContributePresenter implements BasePresenter {

    private Context context;

    /**
     * Obtained with ReaderApplication.applicationContext rather than the constructor's context;
     * the token-error branches call CacheManager.getInstance with that same argument.
     */
    public CacheManager userCache;

    public ContributePresenter(Context context) {
        this.context = context;
        userCache = CacheManager.getInstance(ReaderApplication.applicationContext);
    }

    private String placeholder = "";


    /**
     * The presenter holds nothing that needs releasing, so detaching does nothing.
     */
    @Override
    public void detach() {
    }

    /**
     * Requests the contribution config for uid and delivers a CreationConfigBean. sid comes from
     * the common params, and ApiClient's shared retryCount is reset to 0 before sending.
     */
    public void fetchContributeConfig(final String uid, final ResultCallback callback) {
        HashMap hp = CommonParams.getCommonParams();
        ApiClient.getInstance().retryCount = 0;
        String sid = (String) hp.get("sid");

        String url = "/api/getContributeConfig";

        HashMap maps = CommonParams.buildConfigParams(uid, sid);
        // The third argument is the key that fetchArticleInfo names cacheKey. Here it is the
        // uid.
        ApiClient.getInstance().requestSigned(url, maps, uid, new ResultCallback() {
            @Override
            public void onStart() {
            }

            // A response that StringUtils.isEmpty accepts returns here without any call to the
            // caller, so the caller receives neither onSuccess nor onFailure.
            @Override
            public void onSuccess(Object result) {
                String response = (String) result;
                if (StringUtils.isEmpty(response)) {
                    return;
                }
                String msg = "";
                try {
                    JSONObject js = new JSONObject(response);
                    msg = js.optString("msg", "");
                    // Checked before optBoolean, which would read a missing key as false and send
                    // the reply on to the token-error check.
                    if (!js.has("success")) {
                        showError(msg);
                        return;
                    }
                    boolean successed = js.optBoolean("success");
                    if (!successed) {
                        // token expired: drop the cached token and request again
                        if (CommonParams.isTokenError(msg)) {
                            CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                            // The retry rebuilds the common params and request params from scratch
                            // rather than reusing the ones above.
                            fetchContributeConfig(uid, callback);
                        } else {
                            showError(msg);
                        }
                    } else {
                        // The bean is built from the info field only; if info is missing,
                        // optString passes an empty string.
                        CreationConfigBean o = CreationConfigBean.objectFromData2(js.optString("info"));
                        if (callback != null) {
                            callback.onSuccess(o);
                        }
                    }
                } catch (Exception ex) {
                    // Both JSON parse errors and anything thrown while building the bean end up
                    // here and are reported as failure.
                    Logger.d("JSON", "JSON:" + ex.getMessage());
                    showError(ex.getMessage());
                }

            }

            @Override
            public void onFailure(Object result) {
                String message = (String) result;
                showError(message);
            }

            // The caller receives onFailure(null) whatever msg holds; the text is not passed on.
            public void showError(String msg) {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        });


    }


    /**
     * Same flow as fetchContributeConfig, with stat params and a CreationStatBean as the result.
     */
    public void fetchUserContributeStat(final String uid, final ResultCallback callback) {
        HashMap hp = CommonParams.getCommonParams();
        ApiClient.getInstance().retryCount = 0;
        String sid = (String) hp.get("sid");

        String url = "/api/getUserContributeStat";

        HashMap maps = CommonParams.buildStatParams(uid, sid);
        ApiClient.getInstance().requestSigned(url, maps, uid, new ResultCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                String response = (String) result;
                if (StringUtils.isEmpty(response)) {
                    return;
                }
                String msg = "";
                try {
                    JSONObject js = new JSONObject(response);
                    msg = js.optString("msg", "");
                    if (!js.has("success")) {
                        showError(msg);
                        return;
                    }
                    boolean successed = js.optBoolean("success");
                    if (!successed) {
                        if (CommonParams.isTokenError(msg)) {
                            CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                            fetchUserContributeStat(uid, callback);
                        } else {
                            showError(msg);
                        }
                    } else {
                        // Unlike the other two fetches, the whole response rather than its info
                        // field goes to CreationStatBean.objectFromData2.
                        CreationStatBean o = CreationStatBean.objectFromData2(response);
                        if (callback != null) {
                            callback.onSuccess(o);
                        }
                    }
                } catch (Exception ex) {
                    Logger.d("JSON", "JSON:" + ex.getMessage());
                    showError(ex.getMessage());
                }

            }

            @Override
            public void onFailure(Object result) {
                String message = (String) result;
                showError(message);
            }

            public void showError(String msg) {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        });


    }

    /**
     * Unlike the fetch methods, uid comes from the common params rather than from the caller. The
     * token is fetched first; OperateCallback signs and posts once it arrives and keeps everything
     * needed to call this method again after a token error.
     */
    public void operateUserContribute(final int type, final String aid, final ResultCallback callback) {
        HashMap params = CommonParams.getCommonParams();
        String uid = (String) params.get("uid");
        ApiClient.getInstance().retryCount = 0;
        ApiClient.getInstance().fetchAppToken(new OperateCallback(this,params,uid,aid,type,callback));
    }

    /**
     * Fetches one article's details and delivers an AudioArticleBean built from the info field.
     */
    public void fetchArticleInfo(final String uid, final String aid, final ResultCallback callback) {
        HashMap params = CommonParams.getCommonParams();
        ApiClient.getInstance().retryCount = 0;
        String sid = (String) params.get("sid");


       final String url = "/api/getContributeArticleInfo";

        // The ids are joined with no separator. For example, uid "12" and aid "3" give "123".
        final String cacheKey = uid + aid;

        HashMap paramsMap = CommonParams.buildArticleInfoParams(uid, sid, aid);


        ApiClient.getInstance().requestSigned(url, paramsMap, cacheKey, new ResultCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                String response = (String) result;
                if (StringUtils.isEmpty(response)) {
                    return;
                }
                String msg = "";
                try {
                    JSONObject js = new JSONObject(response);
                    msg = js.optString("msg", "");
                    if (!js.has("success")) {
                        showError(msg);
                        return;
                    }
                    boolean successed = js.optBoolean("success");
                    if (!successed) {
                        if (CommonParams.isTokenError(msg)) {
                            CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                            // The retry passes the original uid and aid, so the cache key is
                            // rebuilt the same way.
                            fetchArticleInfo(uid, aid,callback);
                        } else {
                            showError(msg);
                        }
                    } else {
                        AudioArticleBean o = AudioArticleBean.objectFromData2(js.optString("info"));
                        if (callback != null) {
                            callback.onSuccess(o);
                        }
                    }
                } catch (Exception ex) {
                    Logger.d("JSON", "JSON:" + ex.getMessage());
                    showError(ex.getMessage());
                }

            }

            @Override
            public void onFailure(Object result) {
                String message = (String) result;
                showError(message);
            }

            public void showError(String msg) {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        });
    }

    /**
     * isThreeImg makes SubmitArticleCallback use articleChannel 3 instead of 2; indexLabels
     * becomes the labels field, with blank input posted as an empty string.
     */
    public void submitContribute(final boolean isThreeImg,final CreationSubmitBean bean, final String indexLabels, final ResultCallback callback) {
        HashMap params = CommonParams.getCommonParams();
        String uid = (String) params.get("uid");
        ApiClient.getInstance().retryCount = 0;

        ApiClient.getInstance().fetchAppToken(new SubmitArticleCallback(this,params,bean,isThreeImg,uid,indexLabels,callback));
    }

}
