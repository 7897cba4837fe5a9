/*
 * Shows the user's circles screen. Its title is the configured module name or, when that is empty,
 * the my_circles string, and a create button opens CreateSocialActivity.
 */
package com.belvaren.czzx.socialHub;

import android.content.Intent;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.util.StringUtils;

/**
 * The user's circles, under the site's name for them; from here a circle is created.
 */
public class MySocialActivity extends BaseActivity {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_social;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.list_title)).setText(StringUtils.isEmpty(readApp.socialModuleName) ? getString(R.string.my_circles) : readApp.socialModuleName);
        // Each tap starts a new CreateSocialActivity with no extras.
        findViewById(R.id.social_create).setOnClickListener(v -> startActivity(new Intent(this, CreateSocialActivity.class)));
    }

    /**
     * Nothing is loaded here, so the screen shows only its layout, title and create button.
     */
    @Override
    protected void initData() {
    }
}
