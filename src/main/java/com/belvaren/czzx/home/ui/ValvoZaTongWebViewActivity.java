package com.belvaren.czzx.home.ui;

import android.app.Activity;

/**
 * The outside content platform's page. Extras: "url", "columnName".
 */
public class ValvoZaTongWebViewActivity extends Activity {
}
