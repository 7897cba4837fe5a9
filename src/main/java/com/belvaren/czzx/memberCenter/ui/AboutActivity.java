package com.belvaren.czzx.memberCenter.ui;

import android.app.Activity;

/**
 * About the app.
 */
public class AboutActivity extends Activity {
}
