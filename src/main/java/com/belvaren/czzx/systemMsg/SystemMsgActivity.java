/*
 * Lists the ids of the user's unread system messages; a tap opens one. Opening fetches the detail,
 * shown in a text view through getMsgDetails, and marks the message read. When that succeeds, the
 * unread ids are fetched again so the list refreshes.
 */
package com.belvaren.czzx.systemMsg;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.activites.bean.MsgListBean;

import java.util.ArrayList;

import app.message.MessagePresenter;
import callback.ResultCallback;
import views.UnReadView;

/**
 * The user's unread system messages; a tap shows one and marks it read.
 */
public class SystemMsgActivity extends Activity implements UnReadView {
    private MessagePresenter presenter;
    /**
     * The unread ids themselves are the rows shown, and they back the adapter.
     */
    private final ArrayList<String> ids = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
        ((TextView) findViewById(R.id.system_msg_title)).setText(getIntent().getStringExtra("title"));
        detail = findViewById(R.id.system_msg_detail);
        ListView list = findViewById(R.id.system_msg_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ids);
        list.setAdapter(adapter);
        // The tapped position indexes ids directly, since the adapter shows that same list.
        list.setOnItemClickListener((parent, view, position, id) -> open(ids.get(position)));
        presenter = new MessagePresenter(this, this);
        presenter.getUnReadIdList();
    }

    private void open(String id) {
        // The detail comes back through getMsgDetails, not a callback.
        presenter.getMsgDetails(id, null);
        presenter.readMessage(id, null, new ResultCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                // Reloads the unread ids after a successful read. A failed read leaves the list as
                // it was.
                presenter.getUnReadIdList();
            }

            @Override
            public void onFailure(String result) {
            }
        });
    }

    @Override
    public void getMsgDetails(MsgListBean bean) {
        // With no content the detail is cleared. Otherwise the title and content show on two
        // lines.
        detail.setText(bean.content == null ? "" : bean.title + "\n" + bean.content);
    }

    @Override
    public void getUnReadIdList(ArrayList<String> list) {
        // Replaced in full each time, so a message read elsewhere drops out on the next fetch.
        ids.clear();
        ids.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests so no callback reaches a destroyed activity.
        presenter.cancelRequests();
        super.onDestroy();
    }
}
