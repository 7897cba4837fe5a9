package com.belvaren.czzx.memberCenter.ui;

import android.app.Activity;

/**
 * The user's own items. Extra: "mctype" (1 the comments, 4 the collections).
 */
public class MyMemberCenterActivity extends Activity {
}
