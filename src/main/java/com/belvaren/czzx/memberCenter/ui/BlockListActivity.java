package com.belvaren.czzx.memberCenter.ui;

import android.app.Activity;

/**
 * The users the user blocked.
 */
public class BlockListActivity extends Activity {
}
