package com.belvaren.czzx.home.ui;

import android.app.Activity;

/**
 * The shop.
 */
public class YouZanBasicActivity extends Activity {
}
