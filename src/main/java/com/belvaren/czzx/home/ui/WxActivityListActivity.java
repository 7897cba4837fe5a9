/*
 * One list screen drives two requests through two presenters of the same class. On start,
 * listPresenter loads the activities into the list. A tap builds a subscription request, which
 * subMsgPresenter sends. The activities list and the adapter stay in the same order, so a tapped
 * row's position indexes the activity behind it. Each presenter reports through a different view
 * interface of this screen, and both are cancelled when it is destroyed.
 */
package com.belvaren.czzx.home.ui;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.home.model.HomeWxResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.presenter.WxSubMsgPresenter;
import ui.WxActivityView;
import ui.WxSubMsgView;

/**
 * The subscription activities; tapping one asks for its subscription messages.
 */
public class WxActivityListActivity extends BaseActivity implements WxActivityView, WxSubMsgView {
    private WxSubMsgPresenter listPresenter;
    private WxSubMsgPresenter subMsgPresenter;
    private ArrayAdapter<String> adapter;
    /**
     * Kept parallel to the adapter's rows, because the click listener reads it by position; it
     * must be refilled whenever the adapter is.
     */
    private final List<HomeWxResponse.WxActivity> activities = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_list;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.list_title)).setText(R.string.wx_activities);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.list_view);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> subscribe(activities.get(position)));
        // The casts choose which view interface each presenter is handed, since this class
        // implements both.
        listPresenter = new WxSubMsgPresenter(this, (WxActivityView) this);
        subMsgPresenter = new WxSubMsgPresenter(this, (WxSubMsgView) this);
    }

    @Override
    protected void initData() {
        listPresenter.loadWxActivities();
    }

    @Override
    protected void onDestroy() {
        listPresenter.cancelAll();
        subMsgPresenter.cancelAll();
        super.onDestroy();
    }

    private void subscribe(HomeWxResponse.WxActivity activity) {
        HashMap<String, String> params = new HashMap<>();
        // uid comes from the app's common params, and the activity's id and template id name what
        // is subscribed to.
        params.put("uid", CommonParams.getCommonParams().get("uid"));
        params.put("activityId", String.valueOf(activity.id));
        params.put("templateId", activity.templateId);
        subMsgPresenter.sendWxSubMsg(params);
    }

    @Override
    public void getWxActivityData(HomeWxResponse response) {
        // A null reply or list shows the failure text and leaves the old rows and activities in
        // place.
        if (response == null || response.list == null) {
            ((TextView) findViewById(R.id.list_status)).setText(R.string.load_fail);
            return;
        }
        activities.clear();
        activities.addAll(response.list);
        adapter.clear();
        for (HomeWxResponse.WxActivity activity : activities) {
            adapter.add(activity.title + "\n" + activity.description);
        }
    }

    /**
     * The backend's message when the answer is one, else the failure text as it came.
     */
    @Override
    public void sendWxSubMsgResult(String result) {
        String msg = result;
        try {
            msg = new JSONObject(result).optString("msg", result);
        } catch (Exception e) {
            // not JSON: a failure text
        }
        ((TextView) findViewById(R.id.list_status)).setText(msg.isEmpty() ? getString(R.string.subscribe_fail) : msg);
    }
}
