/*
 * Loads one page of the topic list for a catalog and hands it to a TopicListView, along with
 * whether another page may follow and the cursor for it. loadTopicList builds the full query from
 * rowNumber, lastId and catalogId, sends a signed request and keeps the Call so release can cancel
 * it. A success reply is parsed into a TopicListBean. An invalid-token failure clears the cached
 * app_token and retries; any other failure clears the list, hides loading and shows the message.
 * After release, replies are no longer delivered.
 */
package topic.presenter;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.topicPlus.bean.TopicListBean;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.presenter.BasePresenter;

import callback.ResultCallback;
import logging.Logger;
import app.cache.CacheManager;
import app.api.ApiClient;
import topic.view.TopicListView;

import org.json.JSONObject;

import retrofit2.Call;

public class TopicListPresenter implements BasePresenter {
    private TopicListView view;
    /**
     * Holds the array from requestSigned; release cancels element 0.
     */
    private Call[] listCall;
    /**
     * Caps the invalid-token reloads at three; it is reset to 0 whenever a page is delivered or a
     * failure reported.
     */
    public int retryCount = 0;

    public TopicListPresenter(TopicListView view) {
        this.view = view;
    }

    @Override
    public void start() {
    }

    /**
     * Drops the view before cancelling, so a reply already in flight finds it null and is skipped.
     */
    public void release() {
        if (null != view) {
            view = null;
        }
        if (listCall != null && listCall[0] != null) {
            listCall[0].cancel();
        }
    }

    /**
     * uid must not be null, since trim is called on it, and a blank uid is left out. rowNumber,
     * lastID, version=1 and catalogID are always sent; for example, 0, 0 and catalog 5 with uid 42
     * end in "&lastID=0&version=1&uid=42&catalogID=5".
     */
    private String buildTopicListUrl(String uid, int rowNumber, int lastId, int catalogId) {
        String baseUrl = "https://news.example/api/".replace("api/", "");
        String url = baseUrl + "topicApi/getTopicListDy";
        StringBuffer urlBuildr = new StringBuffer();
        urlBuildr.append(url).append("?").append("sid=YOUR_SITE_ID");
        urlBuildr.append("&rowNumber=").append(rowNumber);
        urlBuildr.append("&lastID=").append(lastId);
        urlBuildr.append("&version=1");
        urlBuildr.append((StringUtils.isEmpty(uid.trim()) ? "" : "&uid=" + uid));
        urlBuildr.append("&catalogID=").append(catalogId);
        String finalUrl = urlBuildr.toString();
        return finalUrl;
    }

    public void loadTopicList(final String uid, final int rowNumber, final int lastId, final int catalogId) {
        ApiClient.getInstance().retryCount = 0;
        StringBuffer sb = new StringBuffer();
        sb.append(rowNumber);
        sb.append(lastId);
        sb.append(catalogId);
        // The local key is rowNumber, lastId and catalogId joined without separators, so 0, 0 and
        // 5 give "005".
        String local = sb.toString();
        String params = buildTopicListUrl(uid, rowNumber, lastId, catalogId);
        listCall = ApiClient.getInstance().requestSigned("/topicApi/getTopicListDy", params, local, new ResultCallback() {
            @Override
            public void onFailure(Object o) {
                handleError((String) o);
            }

            public void handleError(String o) {
                retryCount = 0;
                if (view != null) {
                    view.setTopicList(null);
                    view.hideLoading();
                    view.showError(o);
                }
            }

            public void handleResponse(String o) {
                // A null or empty body calls nothing on the view, so loading stays shown.
                if (!StringUtils.isEmpty(o)) {
                    try {
                        JSONObject jsonObject = new JSONObject(o);
                        String errMsg = jsonObject.optString("msg", "");
                        // A reply without a success key is treated as a failure with its msg text.
                        if (jsonObject.has("success")) {
                            if (!jsonObject.optBoolean("success")) {
                                //login first
                                boolean tokenError = CommonParams.isTokenError(errMsg);
                                // An invalid-token reply drops the cached app_token and reissues
                                // the same request, at most three times.
                                if (tokenError && retryCount < 3) {
                                    CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                    loadTopicList(uid, rowNumber, lastId, catalogId);
                                    retryCount++;
                                } else {
                                    handleError(errMsg);
                                }
                            } else {
                                retryCount = 0;
                                if (null != view) {
                                    if (!StringUtils.isEmpty(o)) {
                                        TopicListBean bean = TopicListBean.objectFromData(o);
                                        // A page of 10 or more topics may have a successor, and
                                        // the cursor is the last item's topic ID. For example, 10
                                        // items ending in topic 812 give (true, 812), while 7
                                        // items give false.
                                        if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                                            view.setLoadMoreState(bean.getList().size() >= 10, ((TopicListBean.ListBean) bean.getList().get(bean.getList().size() - 1)).getTopicID(), bean);
                                            view.setTopicList(bean);
                                        } else {
                                            // An empty or unparsed list reports no further pages,
                                            // cursor 0 and a null list.
                                            view.setLoadMoreState(false, 0, bean);
                                            view.setTopicList(null);
                                        }
                                    } else {
                                        view.setTopicList(null);
                                    }
                                    // Loading is hidden after every success delivery, whether the
                                    // list is full or empty.
                                    view.hideLoading();
                                }
                            }
                        } else {
                            handleError(errMsg);
                        }
                    } catch (Exception e) {
                        // Parse errors and exceptions from the view calls both end in handleError
                        // with the exception message.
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
