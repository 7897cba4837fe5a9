package com.belvaren.czzx.home.ui;

import com.belvaren.czzx.home.ui.service.HomeServiceWebViewActivity;

/**
 * The invite page (extras: url, columnName, isInviteCode "1"): a web page in the app whose links
 * store, share and activate the user's invite code.
 */
public class HomeInviteCodeWebViewActivity extends HomeServiceWebViewActivity {
}
