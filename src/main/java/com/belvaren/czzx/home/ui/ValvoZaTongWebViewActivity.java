package com.belvaren.czzx.home.ui;

import com.belvaren.czzx.home.ui.service.HomeServiceWebViewActivity;

/**
 * The outside content platform's page. Extras: "url", "columnName".
 */
public class ValvoZaTongWebViewActivity extends HomeServiceWebViewActivity {
}
