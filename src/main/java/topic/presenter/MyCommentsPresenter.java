/*
 * Fetches the signed-in user's topic comments, or with listType 1 the praise list for them, and
 * hands each parsed page to a MyCommentsView. refresh and loadNextPage set the paging flags and
 * then call loadComments. loadComments reads uid and sid from the account info, picks the endpoint
 * by listType and sends a signed request. A page with pageNum 0 or lastID 0 replaces the shown
 * list through showComments, and any other page goes to appendComments. A failure follows the same
 * split, with a null list and the error text.
 */
package topic.presenter;

import android.content.Context;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.topicPlus.bean.MyTopicCommentBean;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.presenter.BasePresenter;

import callback.ResultCallback;
import app.cache.CacheManager;
import app.api.ApiClient;
import topic.view.MyCommentsView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentsPresenter implements BasePresenter {
    private Context context;
    private MyCommentsView view;
    /**
     * lastId and pageNum hold the cursor of the most recent loadComments call, so callers can read
     * where the last request started.
     */
    public int lastId;
    public int offset = 0;
    private int rowCount = 0;
    /**
     * A value of 1 selects the praise-list endpoint and params; every other value selects the
     * plain comments list.
     */
    private int listType;
    private boolean isPaging;
    private boolean isLoadingFirst;
    private boolean isRefresh;
    public int pageNum = 0;
    public CacheManager preferences;

    public MyCommentsPresenter(Context context, int listType, MyCommentsView view) {
        this.context = context;
        this.listType = listType;
        this.view = view;
        preferences = CacheManager.getInstance(ReaderApplication.applicationContext);
    }

    @Override
    public void start() {
    }

    /**
     * Both cursors at 0 make the reply go through showComments, so the current list is replaced
     * rather than extended.
     */
    public void refresh() {
        isRefresh = true;
        offset = 0;
        loadComments(0, 0);
    }

    public void loadNextPage(int lastID, int pageNum) {
        isLoadingFirst = false;
        isPaging = true;
        isRefresh = false;
        offset = 0;
        loadComments(lastID, pageNum);
    }

    public void loadComments(final int lastID, final int pageNum) {
        this.lastId = lastID;
        this.pageNum = pageNum;
        HashMap<String, String> hashmap = CommonParams.getAccountInfo();
        // Clears the shared client's retryCount before each new request.
        ApiClient.getInstance().retryCount = 0;

        final String uid = hashmap.get("uid");
        // The local key is uid, lastID and pageNum joined without separators; for example, uid 42
        // with both cursors 0 gives "4200".
        StringBuffer sb = new StringBuffer();
        sb.append(uid);
        sb.append(lastID);
        sb.append(pageNum);
        String local = sb.toString();

        // The comments params are built first and overwritten when listType is 1.
        String params = CommonParams.getMyCommentsParams(hashmap.get("sid"), uid, pageNum, lastID);
        String urlPath;
        if (listType == 1) {
            params = CommonParams.getMyCommentPraiseParams(hashmap.get("sid"), uid, pageNum, lastID);
            urlPath = "/topicApi/getMyDiscussCommentPraiseList";
        } else {
            urlPath = "/topicApi/getMyDiscussCommentsList";
        }
        ApiClient.getInstance().requestSigned(urlPath, params, local, new ResultCallback() {
            @Override
            public void onFailure(Object o) {
                handleError((String) o);
            }

            public void handleError(String o) {
                // Either cursor being 0 counts as a first page, matching the split used for
                // successful replies.
                if (pageNum == 0 || lastID == 0) {
                    view.showComments(null, o);
                } else {

                    view.appendComments(null, o);

                }
            }

            public void handleResponse(String o) {
                // A null or empty body, a blank list field, a null parse result or a null view
                // leaves the view untouched.
                if (o != null && o.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(o);
                        String articalList = jsonObject.optString("list");
                        if (!StringUtils.isBlank(articalList)) {
                            ArrayList<MyTopicCommentBean> alist = (ArrayList) MyTopicCommentBean.arrayConfigBeanFromData(articalList);
                            if (alist != null && view != null) {
                                if (pageNum == 0 || lastID == 0) {
                                    view.showComments(alist, "");

                                } else {
                                    view.appendComments(alist, "");

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed body is reported as an error with an empty message.
                        handleError("");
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
