/*
 * Edits an article body in a text field, pre-filled from the "articalPublishContent" extra. On
 * "done" it posts the text as a sticky event and finishes, so the publish screen can pick up the
 * body when it next reads the event.
 */
package com.belvaren.czzx.socialHub;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.belvaren.czzx.R;
import com.belvaren.czzx.common.CommonEvents;

import org.greenrobot.eventbus.EventBus;

/**
 * The body editor: edits the body it is given ("articalPublishContent"); "完成" hands the body back
 * to the publish screen as a sticky CommonEvents.ArticleContent and closes.
 */
public class ArticalPublishContentActivity2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artical_publish_content);
        final EditText body = findViewById(R.id.article_content_edit);
        body.setText(getIntent().getStringExtra("articalPublishContent"));
        findViewById(R.id.article_content_done).setOnClickListener(v -> {
            String text = body.getText().toString();
            // Posting sticky keeps the event in EventBus after delivery, so a subscriber that
            // registers later still receives the latest body. The same text fills both constructor
            // arguments.
            EventBus.getDefault().postSticky(new CommonEvents.ArticleContent(text, text));
            finish();
        });
    }
}
