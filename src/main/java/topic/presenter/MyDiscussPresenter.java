/*
 * Loads the signed-in user's own discussions and the topics they follow, and delivers the parsed
 * results to a MyDiscussView, a MyFollowView and, for discussions, an optional caller callback.
 * Each loader builds a full query address as params, sends a signed request and keeps the returned
 * Call array so release can cancel it. The reply's success flag decides the path. An invalid-token
 * failure clears the cached app_token and reissues the same load, counted by the shared
 * retryCount. Any other failure, a missing success key or a parse error ends in a null result.
 * After release, replies skip both views.
 */
package topic.presenter;

import android.content.Context;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.topicPlus.bean.TopicDetailDiscussListResponse;
import com.belvaren.czzx.topicPlus.bean.TopicListBean;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.presenter.BasePresenter;

import callback.ResultCallback;
import logging.Logger;
import app.cache.CacheManager;
import app.api.ApiClient;
import topic.view.MyDiscussView;
import topic.view.MyFollowView;

import org.json.JSONObject;

import retrofit2.Call;

public class MyDiscussPresenter implements BasePresenter {
    private Context context;
    private MyDiscussView discussView;
    private MyFollowView followView;
    /**
     * Each holds the array returned by requestSigned, and release cancels only element 0.
     */
    private Call[] discussCall, followCall;
    /**
     * Caps the invalid-token reloads of both lists at three; it is reset to 0 whenever a list is
     * delivered or a failure reported.
     */
    public int retryCount = 0;


    /**
     * Any view not passed to a constructor stays null, and the loaders skip delivery to it.
     */
    public MyDiscussPresenter(Context context, MyDiscussView discussView, MyFollowView followView) {
        this.context = context;
        this.discussView = discussView;
        this.followView = followView;
    }

    public MyDiscussPresenter(Context context, MyDiscussView discussView) {
        this.context = context;
        this.discussView = discussView;
    }

    public MyDiscussPresenter(Context context, MyFollowView followView) {
        this.context = context;
        this.followView = followView;
    }


    @Override
    public void start() {
    }

    /**
     * Joins the base address, with its trailing "api/" removed, the endpoint path, the fixed sid,
     * uid and pageNum. The values are appended as given, without encoding; for example, uid 42 and
     * pageNum 1 end the query with "&uid=42&pageNum=1".
     */
    private String buildMyDiscussUrl(String uid, String pageNum) {
        try {
            String ew = "https://news.example/api/".replace("api/", "");
            StringBuffer sb = new StringBuffer();
            sb.append(ew);
            sb.append("topicApi/getMyDiscussListDy");
            sb.append("?sid=YOUR_SITE_ID");
            sb.append("&uid=").append(uid);
            sb.append("&pageNum=").append(pageNum);
            String url = sb.toString();
            return url;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same shape as buildMyDiscussUrl, aimed at the followed-topic endpoint.
     */
    private String buildMyFollowUrl(String uid, String pageNum) {
        try {
            String ew = "https://news.example/api/".replace("api/", "");
            StringBuffer sb = new StringBuffer();
            sb.append(ew);
            sb.append("topicApi/getMyFollowListDy");
            sb.append("?sid=YOUR_SITE_ID");
            sb.append("&uid=").append(uid);
            sb.append("&pageNum=").append(pageNum);
            String url = sb.toString();
            return url;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Nulls both views first, then cancels whichever pending Call exists; the Call arrays
     * themselves are kept.
     */
    public void release() {
        if (discussView != null) {
            discussView = null;
        }
        if (followView != null) {
            followView = null;
        }
        if (discussCall != null && discussCall[0] != null) {
            discussCall[0].cancel();
        }
        if (followCall != null && followCall[0] != null) {
            followCall[0].cancel();
        }
    }

    public void loadMyDiscussList(final String uid, final String pageNum, final ResultCallback callback) {
        ApiClient.getInstance().retryCount = 0;
        StringBuffer sb = new StringBuffer();
        sb.append(uid);
        sb.append(pageNum);
        // The local key is uid followed by pageNum, so uid 42 and page 1 give "421".
        String local = sb.toString();
        String params = buildMyDiscussUrl(uid, pageNum);
        String urlPath = "/topicApi/getMyDiscussListDy";
        // The Call array is kept so release can cancel this request.
        discussCall = ApiClient.getInstance().requestSigned(urlPath, params, local, new ResultCallback() {
            @Override
            public void onFailure(Object o) {
                handleError((String) o);
            }

            // Failures reach the caller through onSuccess(null), never onFailure, so callers must
            // treat a null result as a failure.
            public void handleError(String o) {
                retryCount = 0;
                if (null != discussView) {
                    discussView.getTopicDiscussList(null);
                }
                if (null != callback) {
                    callback.onSuccess(null);
                }
            }

            public void handleResponse(String o) {
                // A null or empty body produces no view or callback call at all.
                if (!StringUtils.isEmpty(o)) {
                    try {
                        JSONObject jsonObject = new JSONObject(o);
                        String errMsg = jsonObject.optString("msg", "");
                        // A reply without a success key is treated as a failure carrying its msg
                        // text.
                        if (jsonObject.has("success")) {
                            if (!jsonObject.optBoolean("success")) {
                                //login first
                                boolean tokenError = CommonParams.isTokenError(errMsg);
                                // An invalid-token reply drops the cached app_token and repeats
                                // the request with the same callback, at most three times.
                                if (tokenError && retryCount < 3) {
                                    CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                    loadMyDiscussList(uid, pageNum, callback);
                                    retryCount++;
                                } else {
                                    handleError(errMsg);
                                }
                            } else {
                                retryCount = 0;
                                if (StringUtils.isEmpty(o)) {
                                    return;
                                }
                                // The same parsed response goes to the view and then to the
                                // callback.
                                TopicDetailDiscussListResponse response = TopicDetailDiscussListResponse.objectFromData(o);
                                if (null != discussView) {
                                    discussView.getTopicDiscussList(response);
                                }
                                if (null != callback) {
                                    callback.onSuccess(response);
                                }
                            }
                        } else {
                            handleError(errMsg);
                        }
                    } catch (Exception e) {
                        Logger.d("JSON", "JSON:" + e.getMessage());
                        handleError(e.getMessage());
                    }
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }
        });
    }

    /**
     * No caller callback here; the result reaches only followView.
     */
    public void loadMyFollowList(final String uid, final String pageNum) {
        ApiClient.getInstance().retryCount = 0;
        StringBuffer sb = new StringBuffer();
        sb.append(uid);
        sb.append(pageNum);
        String local = sb.toString();
        String params = buildMyFollowUrl(uid, pageNum);
        String urlPath = "/topicApi/getMyFollowListDy";
        followCall = ApiClient.getInstance().requestSigned(urlPath, params, local, new ResultCallback() {
            @Override
            public void onFailure(Object o) {
                handleError((String) o);
            }

            public void handleError(String o) {
                // Shares retryCount with the discuss loader, so a failure here also resets the
                // discuss count.
                retryCount = 0;
                if (null != followView) {
                    followView.getTopicFollow(null);
                }
            }

            public void handleResponse(String o) {
                if (!StringUtils.isEmpty(o)) {
                    try {
                        JSONObject jsonObject = new JSONObject(o);
                        String errMsg = jsonObject.optString("msg", "");
                        if (jsonObject.has("success")) {
                            if (!jsonObject.optBoolean("success")) {
                                //login first
                                boolean tokenError = CommonParams.isTokenError(errMsg);
                                if (tokenError && retryCount < 3) {
                                    CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                    loadMyFollowList(uid, pageNum);
                                    retryCount++;
                                } else {
                                    handleError(errMsg);
                                }
                            } else {
                                retryCount = 0;
                                // With no followView the reply is not parsed at all.
                                if (StringUtils.isEmpty(o) || null == followView) {
                                    return;
                                }
                                TopicListBean bean = TopicListBean.objectFromData(o);
                                followView.getTopicFollow(bean);
                            }
                        } else {
                            handleError(errMsg);
                        }
                    } catch (Exception e) {
                        Logger.d("JSON", "JSON:" + e.getMessage());
                        handleError(e.getMessage());
                    }
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }
        });
    }
}
