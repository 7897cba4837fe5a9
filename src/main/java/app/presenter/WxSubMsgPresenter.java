/*
 * Drives two requests: loading an activity list for a WxActivityView, and posting a subscription
 * message for a WxSubMsgView. Each constructor sets only one of the two views and leaves the other
 * null, so an instance must be built with the view that matches the load it will run. Both calls
 * are kept so cancelAll can cancel whichever is still pending.
 */
package app.presenter;

import android.content.Context;

import callback.ResultCallback;
import com.belvaren.czzx.home.model.HomeWxResponse;
import com.belvaren.czzx.welcome.presenter.BasePresenter;
import app.api.ApiClient;
import ui.WxActivityView;
import ui.WxSubMsgView;

import java.util.HashMap;

import retrofit2.Call;

public class WxSubMsgPresenter implements BasePresenter {

    private Call sendCall;
    private Call activityCall;
    private WxSubMsgView subMsgView;
    private WxActivityView activityView;
    private Context context;

    public WxSubMsgPresenter(Context context, WxSubMsgView view) {
        this.context = context;
        this.subMsgView = view;
    }

    public WxSubMsgPresenter(Context context, WxActivityView view) {
        this.context = context;
        this.activityView = view;
    }

    @Override
    public void start() {

    }

    private String getSubMsgUrl() {
        // Every "api/" is removed from the base address before the endpoint path is appended, so
        // the request goes to the site root rather than the api segment.
        String url = "https://h5.portal.example/api/".replace("api/", "");
        StringBuffer buffer = new StringBuffer(url);
        buffer.append("wxSubMsg/sendWxSubMsg?");
        return buffer.toString();
    }

    private String getActivityListUrl() {
        String url = "https://h5.portal.example/api/".replace("api/", "");
        // The list URL carries a fixed sid in its query.
        StringBuffer buffer = new StringBuffer(url)
                .append("wxSubMsg/getWXMsgList?")
                .append("sid=").append("YOUR_SITE_ID");
        return buffer.toString();
    }

    /**
     * Each reference is cleared after cancel, so a second call does nothing.
     */
    public void cancelAll() {
        if (activityCall != null) {
            activityCall.cancel();
            activityCall = null;
        }
        if (sendCall != null) {
            sendCall.cancel();
            sendCall = null;
        }
    }

    public void loadWxActivities() {
        // Needs the constructor that takes a WxActivityView, since both branches call
        // activityView.
        activityCall = ApiClient.getInstance().getSimple(getActivityListUrl(), new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Object token) {
                handleFailure((String) token);
            }

            public void handleFailure(String error) {
                // On failure the view receives null instead of a response, so it must handle null.
                activityView.getWxActivityData(null);
            }

            @Override
            public void onSuccess(Object token) {
                handleSuccess((String) token);
            }

            public void handleSuccess(String dec) {
                HomeWxResponse response = HomeWxResponse.objectFromData(dec);
                activityView.getWxActivityData(response);
            }
        });
    }

    public void sendWxSubMsg(HashMap params) {
        // Needs the constructor that takes a WxSubMsgView. Failure text and success text both go
        // to sendWxSubMsgResult, so the view gets one string either way and is not told which
        // branch ran.
        sendCall = ApiClient.getInstance().postJson(getSubMsgUrl(), params, new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Object token) {
                handleFailure((String) token);
            }

            public void handleFailure(String error) {
                subMsgView.sendWxSubMsgResult(error);
            }

            @Override
            public void onSuccess(Object token) {
                handleSuccess((String) token);
            }

            public void handleSuccess(String dec) {
                subMsgView.sendWxSubMsgResult(dec);
            }
        });

    }
}
