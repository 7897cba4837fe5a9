/*
 * Puts the configured points-mall URL into the intent when it has no url extra, then starts the
 * web page screen as usual.
 */
package com.belvaren.czzx.jifenMall;

import android.os.Bundle;

import com.belvaren.czzx.home.ui.service.HomeServiceWebViewActivity;

/**
 * The points mall, which pages open by their "webjifen" link: the page it is handed ("url"), else
 * the site's points mall (the config's duibaMallUrl).
 */
public class CreditActivity extends HomeServiceWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("url") == null) {
            getIntent().putExtra("url", readApp.configresponse.duibaMallUrl);
        }
        // Called after the extra is set, so the intent already has a url when the base screen
        // starts.
        super.onCreate(savedInstanceState);
    }
}
