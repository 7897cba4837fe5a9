/*
 * Screen that shows a header title and embeds HomeBaoliaoFragment in a container.
 * BaseAppCompatActivity calls getBundleExtras before initView, so the title extra is already read
 * when the header is filled. A missing title falls back to a string resource.
 */
package com.belvaren.czzx.baoliao.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.home.ui.HomeBaoliaoFragment;

/**
 * Hosts the tip-off form. Extras: isHomeLeft (opened from the user centre's menu) and title
 * (the screen's title, "意见反馈" for feedback).
 */
public class BaoLiaoActivity extends BaseActivity {
    private boolean isHomeLeft;
    private String title;

    @Override
    protected void getBundleExtras(Bundle extras) {
        isHomeLeft = extras.getBoolean("isHomeLeft");
        title = extras.getString("title");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_baoliao;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.baoliao_title)).setText(title != null ? title : getString(R.string.baoliao_title));
        // After recreation the fragment manager restores the earlier fragment into the container,
        // so a new one is added only when the container is empty; otherwise two forms would stack.
        if (getSupportFragmentManager().findFragmentById(R.id.baoliao_container) == null) {
            // commitNow adds the fragment synchronously, so it exists before initData runs.
            getSupportFragmentManager().beginTransaction().add(R.id.baoliao_container, new HomeBaoliaoFragment()).commitNow();
        }
    }

    @Override
    protected void initData() {
    }
}
