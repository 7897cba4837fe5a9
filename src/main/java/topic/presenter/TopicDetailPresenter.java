/*
 * Drives the topic detail screen: topic info, its paged discussion list, its ads, one discussion's
 * content, and posting or editing a discussion. Each instance is built for one of three views;
 * loaders aimed at another view find it null and skip delivery. loadTopicInfo shows loading,
 * delivers the base info and then chains into loadDiscussList with the same topic, uid and
 * pageNum. The read loaders send a full query address as params and share retryCount for
 * invalid-token and empty-page reloads. submitDiscuss posts a parameter map with a sign text and
 * hands the raw reply to its caller, and cancelAll cancels the pending info, list and ad calls.
 */
package topic.presenter;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.adv.bean.ColumenAdvBean;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.topicPlus.bean.TopicBean;
import com.belvaren.czzx.topicPlus.bean.TopicDetailDiscussListResponse;
import com.belvaren.czzx.topicPlus.bean.TopicDetailMainInfoResponse;
import com.belvaren.czzx.topicPlus.bean.TopicDiscussContentResponse;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.presenter.BasePresenter;

import callback.ResultCallback;
import logging.Logger;
import app.cache.CacheManager;
import app.api.ApiClient;
import topic.view.TopicAdvView;
import topic.view.TopicDiscussContentView;
import topic.view.TopicDetailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class TopicDetailPresenter implements BasePresenter {
    private TopicDetailView detailView;
    private TopicAdvView advView;
    private TopicDiscussContentView discussContentView;
    /**
     * cancelAll cancels element 0 of each array and clears the field. loadDiscussContent keeps no
     * Call, so it is outside cancelAll.
     */
    private Call[] discussCall, advCall, infoCall;
    /**
     * Caps the empty-page reloads in loadDiscussList, and each loader's invalid-token reloads, at
     * three extra requests; it is reset to 0 whenever a result is delivered or a failure shown.
     */
    public int retryCount = 0;
    /**
     * When non-blank, submitDiscuss edits this discussion instead of inserting one. The parameter
     * of loadDiscussContent shadows this field and does not set it.
     */
    public String discussId;

    /**
     * Each constructor sets exactly one view and leaves the other two null.
     */
    public TopicDetailPresenter(TopicDetailView detailView) {
        this.detailView = detailView;
    }

    public TopicDetailPresenter(TopicAdvView advView) {
        this.advView = advView;
    }

    public TopicDetailPresenter(TopicDiscussContentView discussContentView) {
        this.discussContentView = discussContentView;
    }

    @Override
    public void start() {
    }

    /**
     * An empty topicId or pageNum is left out of the query, while uid is always appended from the
     * account info. A missing uid therefore becomes the text "uid=null" by Java string
     * concatenation.
     */
    private String buildDiscussListUrl(String topicId, String pageNum) {
        String ew = "https://news.example/api/".replace("api/", "");
        String url = ew + "topicApi/getDiscussListDy";
        HashMap<String, String> hashMap = CommonParams.getAccountInfo();
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        sb.append("?");
        sb.append("sid=YOUR_SITE_ID");
        sb.append((StringUtils.isEmpty(topicId) ? "" : "&topicID=" + topicId));
        sb.append((StringUtils.isEmpty(pageNum) ? "" : "&pageNum=" + pageNum));
        sb.append("&uid=" + hashMap.get("uid"));
        return sb.toString();
    }

    /**
     * An empty discussID or uid is left out; for example, discussID 7 with an empty uid gives only
     * sid and "&discussID=7".
     */
    private String buildDiscussContentUrl(String discussID, String uid) {
        String ew = "https://news.example/api/".replace("api/", "");
        String url = ew + "topicApi/getTopicDiscussContentDy";
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        sb.append("?");
        sb.append("sid=YOUR_SITE_ID");
        sb.append((StringUtils.isEmpty(discussID) ? "" : "&discussID=" + discussID));
        sb.append((StringUtils.isEmpty(uid) ? "" : "&uid=" + uid));
        String url2 = sb.toString();
        return url2;
    }

    /**
     * Same pattern as buildDiscussContentUrl: empty topicID or uid values are omitted from the
     * query.
     */
    private String buildTopicInfoUrl(String topicID, String uid) {
        String ew = "https://news.example/api/".replace("api/", "");
        String url = ew + "topicApi/getTopicInfoDy";
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        sb.append("?");
        sb.append("sid=YOUR_SITE_ID");
        sb.append((StringUtils.isEmpty(topicID) ? "" : "&topicID=" + topicID));
        sb.append((StringUtils.isEmpty(uid) ? "" : "&uid=" + uid));
        return sb.toString();
    }

    /**
     * Only detailView is dropped; advView and discussContentView stay set, so a pending content
     * load can still deliver.
     */
    public void cancelAll() {
        if (detailView != null) {
            detailView = null;
        }
        if (discussCall != null && discussCall[0] != null) {
            discussCall[0].cancel();
            discussCall = null;
        }
        if (advCall != null && advCall[0] != null) {
            advCall[0].cancel();
            advCall = null;
        }
        if (infoCall != null && infoCall[0] != null) {
            infoCall[0].cancel();
            infoCall = null;
        }
    }


    /**
     * Loads the ad list of a topic.
     */
    public void loadTopicAdv(String topicID, final ResultCallback callback) {
        HashMap<String, String> hashMap = CommonParams.getAccountInfo();
        ApiClient.getInstance().retryCount = 0;

        String sid = hashMap.get("sid");
        String uid = hashMap.get("uid");
        StringBuffer sb = new StringBuffer();
        sb.append(topicID);
        sb.append(uid);
        // The local key is topicID followed by uid.
        String local = sb.toString();
        // Unlike the other endpoints in this class, this path has no leading slash, and params
        // come from CommonParams rather than a local builder.
        String ew = "topicApi/getTopicAdv";
        String params = CommonParams.getTopicAdvParams(uid, sid, topicID);
        advCall = ApiClient.getInstance().requestSigned(ew, params, local, new ResultCallback() {
            @Override
            public void onFailure(Object o) {
                handleError((String) o);
            }

            // The caller's onFailure always receives null, never the message.
            public void handleError(String o) {
                if (null != callback) {
                    callback.onFailure(null);
                }
            }

            public void handleResponse(String o) {
                // An empty body reaches neither onSuccess nor onFailure of the caller.
                if (!StringUtils.isEmpty(o)) {
                    try {
                        // A body starting with "[{" is read as a bare array of ads. Anything else
                        // is parsed as an object whose success flag gates its list.
                        if (o.startsWith("[{")) {
                            List<ColumenAdvBean.ListBean> bean = ColumenAdvBean.jsonDataList(o);
                            if (null != callback) {
                                callback.onSuccess(bean);
                            }
                        } else {
                            ColumenAdvBean bean = ColumenAdvBean.objectFromData(o);
                            if (bean.getSuccess()) {
                                List<ColumenAdvBean.ListBean> advList = bean.getList();
                                if (null != callback) {
                                    callback.onSuccess(advList);
                                }
                            } else {
                                // A reply with success false reaches the caller's onFailure as
                                // null, like every other failure here.
                                String msg = "";
                                handleError(msg);
                            }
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
     * Chained from loadTopicInfo on success, and reissued by itself for invalid tokens and empty
     * pages.
     */
    public void loadDiscussList(final String topicId, final String uid, final String pageNum) {
        ApiClient.getInstance().retryCount = 0;
        StringBuffer sb = new StringBuffer();
        sb.append(pageNum);
        sb.append(topicId);
        // The local key puts pageNum before topicId, the reverse of the info loader's
        // uid-then-topic order.
        String local = sb.toString();
        String params = buildDiscussListUrl(topicId, pageNum);
        discussCall = ApiClient.getInstance().requestSigned("/topicApi/getDiscussListDy", params, local, new ResultCallback() {
            @Override
            public void onFailure(Object o) {
                handleError((String) o);
            }

            public void handleError(String o) {
                retryCount = 0;
                if (null != detailView) {
                    detailView.hideLoading();
                    detailView.showError(o);
                }
            }

            public void handleResponse(String o) {
                if (!StringUtils.isEmpty(o)) {
                    try {
                        JSONObject jsonObject = new JSONObject(o);
                        String errMsg = jsonObject.optString("msg", "");
                        // Missing fields default to haveMore true, rowNumber -1 and lastFileID -1,
                        // and these defaults are passed on to the view as they are.
                        boolean haveMore = jsonObject.optBoolean("haveMore", true);
                        int rowNumber = jsonObject.optInt("rowNumber", -1);
                        int lastFileId = jsonObject.optInt("lastFileID", -1);
                        if (jsonObject.has("success")) {
                            if (!jsonObject.optBoolean("success")) {
                                //login first
                                boolean tokenError = CommonParams.isTokenError(errMsg);
                                // An invalid-token reply drops the cached app_token and reissues
                                // the same request, at most three times; then the error is shown.
                                if (tokenError && retryCount < 3) {
                                    CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                    loadDiscussList(topicId, uid, pageNum);
                                    retryCount++;
                                } else {
                                    handleError(errMsg);
                                }
                            } else {
                                // Without detailView a success reply is dropped and retryCount is
                                // not reset.
                                if (null != detailView && !StringUtils.isEmpty(o)) {
                                    TopicDetailDiscussListResponse bean = TopicDetailDiscussListResponse.objectFromData(o);
                                    // A page that claims more rows but arrives empty is requested
                                    // again, up to three times. For example, haveMore true,
                                    // rowNumber 20, lastFileID 305 and an empty list with
                                    // retryCount 0 trigger a reload; at retryCount 3 the empty
                                    // page is delivered instead.
                                    if (retryCount < 3 && haveMore && rowNumber > 0 && lastFileId > 0 && bean != null && bean.getList().size() == 0) {
                                        loadDiscussList(topicId, uid, pageNum);
                                        retryCount++;
                                    } else {
                                        // The count is cleared before delivery so the next page
                                        // starts its own empty-page budget.
                                        retryCount = 0;
                                        detailView.setTopicDetailDiscussListData(haveMore, rowNumber, lastFileId, bean);
                                        detailView.hideLoading();
                                    }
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
     * discussId alone serves as the local key, and uid comes from the account info.
     */
    public void loadDiscussContent(final String discussId) {
        ApiClient.getInstance().retryCount = 0;
        String ew = "/topicApi/getTopicDiscussContentDy";
        HashMap<String, String> hashMap = CommonParams.getAccountInfo();
        String uid = hashMap.get("uid");
        String params = buildDiscussContentUrl(discussId, uid);
        ApiClient.getInstance().requestSigned(ew, params, discussId, new ResultCallback() {
            @Override
            public void onFailure(Object o) {
                handleError((String) o);
            }

            public void handleError(String o) {
                retryCount = 0;
                if (null != discussContentView) {
                    discussContentView.setTopicDiscussContent(null);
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
                                    loadDiscussContent(discussId);
                                    retryCount++;
                                } else {
                                    handleError(errMsg);
                                }
                            } else {
                                retryCount = 0;
                                // Without discussContentView the reply is not parsed.
                                if (StringUtils.isEmpty(o) || null == discussContentView) {
                                    return;
                                }
                                TopicDiscussContentResponse bean = TopicDiscussContentResponse.objectFromData(o);
                                discussContentView.setTopicDiscussContent(bean);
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
     * 加载话题信息
     */
    public void loadTopicInfo(final String topicID, final String hasAttention, final String pageNum) {
        // hasAttention is not read in this method.
        final HashMap<String, String> hashMap = CommonParams.getAccountInfo();
        ApiClient.getInstance().retryCount = 0;

        final String uid = hashMap.get("uid");
        StringBuffer sb = new StringBuffer();
        sb.append(uid);
        sb.append(topicID);
        String local = sb.toString();
        String params = buildTopicInfoUrl(topicID, uid);
        infoCall = ApiClient.getInstance().requestSigned("/topicApi/getTopicInfoDy", params, local, new ResultCallback() {
            @Override
            public void onFailure(Object o) {
                handleError((String) o);
            }

            public void handleError(String o) {
                retryCount = 0;
                if (null != detailView) {
                    detailView.setTopicDetailBaseInfo(null);
                    detailView.hideLoading();
                    detailView.showError(o);
                }
            }

            public void handleResponse(String o) {
                // With no detailView the whole reply is ignored, including failures.
                if (null != detailView) {
                    if (!StringUtils.isEmpty(o)) {
                        try {
                            JSONObject jsonObject = new JSONObject(o);
                            // Here a missing success key reads as false and goes through the token
                            // check, unlike the other loaders, which require the key.
                            boolean success = jsonObject.optBoolean("success");
                            String errMsg = jsonObject.optString("msg", "");
                            if (!success) {
                                //login first
                                boolean tokenError = CommonParams.isTokenError(errMsg);
                                if (tokenError && retryCount < 3) {
                                    CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                    loadTopicInfo(topicID, uid, pageNum);
                                    retryCount++;
                                } else {
                                    handleError(errMsg);
                                }
                            } else {
                                retryCount = 0;
                                TopicDetailMainInfoResponse bean = TopicDetailMainInfoResponse.objectFromData(o);
                                if (null != detailView) {
                                    detailView.setTopicDetailBaseInfo(bean);
                                }
                                // The discussion list is loaded only after the base info succeeds,
                                // using the same topic, uid and pageNum.
                                loadDiscussList(topicID, uid, pageNum);
                            }
                        } catch (JSONException e) {
                            handleError(e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        // Unlike the other loaders, an empty body is shown as an error with an
                        // empty message.
                        handleError("");
                    }
                }
            }

            @Override
            public void onStart() {
                // Only this loader shows loading at request start; hideLoading comes from
                // handleError or from the chained list load.
                if (null != detailView) {
                    detailView.showLoading();
                }
            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }
        });
    }

    public void submitDiscuss(TopicBean bean, String content, String uid, String publishStatus, final String topicID, ArrayList<String> pathList, final ResultCallback callback) {
        // The encoded content is used both in the posted map and in the sign text.
        String realDiscussContent = StringUtils.encode(content);
        HashMap<String, String> hashMap = new HashMap<>();
        String attUrls = "";
        hashMap.put("uid", uid);
        hashMap.put("topicID", topicID);
        hashMap.put("content", realDiscussContent);
        hashMap.put("publishStatus", publishStatus);
        // A TopicBean takes priority over pathList, which is then ignored. Non-empty videoPics and
        // videos each become a one-entry array, e.g.
        // {"videoPics":[{"url":p}],"videos":[{"url":v}]}.
        if (bean != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                JSONObject object = new JSONObject();
                JSONArray array = new JSONArray();
                JSONObject object1 = new JSONObject();
                JSONArray array1 = new JSONArray();
                if (bean.getVideoPics() != null && !bean.getVideoPics().equals("")) {
                    object.put("url", bean.getVideoPics());
                    array.put(object);
                    jsonObject.put("videoPics", array);
                }
                if (bean.getVideos() != null && !bean.getVideos().equals("")) {
                    object1.put("url", bean.getVideos());
                    array1.put(object1);
                    jsonObject.put("videos", array1);
                }
                String json = jsonObject.toString();
                String str1 = StringUtils.encode(json);
                attUrls = str1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (pathList != null && pathList.size() > 0) {
            JSONObject jsonObject = new JSONObject();

            JSONArray array = new JSONArray();

            for (String s : pathList) {
                JSONObject object = new JSONObject();
                try {
                    object.put("url", s);
                    array.put(object);
                    jsonObject.put("pics", array);

                    String json = jsonObject.toString();
                    String str = StringUtils.encode(json);
                    Logger.d("getUpdataArticalHashMapInfo", "getCommitTopicDiscussContentHashMap:" + hashMap.toString());
                    attUrls = str;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // attUrls is sent as an empty string when there is neither a bean nor any paths.
        hashMap.put("attUrls", attUrls);

        String baseUrl = CommonParams.getDiscussBaseUrl();
        String urlPath;
        // A non-blank discussId switches to the modify base URL and endpoint and adds discussID to
        // the map.
        if (!StringUtils.isBlank(discussId)) {
            baseUrl = CommonParams.getModifyDiscussBaseUrl();
            hashMap.put("discussID", discussId);
            urlPath = "/topicApi/modifyDiscussPro";
        } else {
            // Blanking the field keeps the sign text from carrying a null or whitespace value.
            discussId = "";
            urlPath = "/topicApi/insertDiscussPro";
        }


        // The sign text is uid, topicID, discussId, encoded content and attUrls joined in that
        // order without separators.
        StringBuffer sb = new StringBuffer();
        sb.append(uid);
        sb.append(topicID);
        sb.append(discussId);
        sb.append(realDiscussContent);
        sb.append(attUrls);
        String signText = sb.toString();

        ApiClient.getInstance().requestWithSign(baseUrl, urlPath, hashMap, signText, new ResultCallback() {
            @Override
            public void onFailure(Object o) {
                notifyFailure((String) o);
            }

            // Unlike loadTopicAdv, the failure message is passed through to the caller.
            public void notifyFailure(String o) {
                if (callback != null) {
                    callback.onFailure(o);
                }
            }

            // An empty body calls neither callback method. An exception thrown by the caller's own
            // onSuccess is turned into an onFailure call after it.
            public void notifySuccess(String json) {
                if (!StringUtils.isEmpty(json)) {
                    try {
                        if (callback != null) {
                            callback.onSuccess(json);
                        }
                    } catch (Exception e) {
                        Logger.d("JSON", "JSON:" + e.getMessage());
                        notifyFailure(e.getMessage());
                    }
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object o) {
                notifySuccess((String) o);
            }
        });
    }

}
