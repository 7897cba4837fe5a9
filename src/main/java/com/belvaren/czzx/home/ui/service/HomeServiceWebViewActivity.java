package com.belvaren.czzx.home.ui.service;

import android.app.Activity;

/**
 * A web page of the app. Extras: "url", "columnName" (its title), "isShowToolbar" (false hides the toolbar).
 */
public class HomeServiceWebViewActivity extends Activity {
}
