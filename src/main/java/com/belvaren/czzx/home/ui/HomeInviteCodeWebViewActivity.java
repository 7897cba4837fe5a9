package com.belvaren.czzx.home.ui;

import android.app.Activity;

/**
 * The invite page. Extras: "url" (the page), "columnName" (its title), "isInviteCode" ("1").
 */
public class HomeInviteCodeWebViewActivity extends Activity {
}
