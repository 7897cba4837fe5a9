/*
 * Opens the remuneration page by copying the web_url extra into url, the extra the inherited web
 * page reads.
 */
package com.belvaren.czzx.home.ui;

import android.os.Bundle;

import com.belvaren.czzx.home.ui.service.HomeServiceWebViewActivity;

/**
 * The user's remuneration for contributions: its page ("web_url"), shown as the other web pages.
 */
public class RemunerationActivity extends HomeServiceWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Copied before super.onCreate, so the extra is in place before any inherited setup runs.
        getIntent().putExtra("url", getIntent().getStringExtra("web_url"));
        super.onCreate(savedInstanceState);
    }
}
