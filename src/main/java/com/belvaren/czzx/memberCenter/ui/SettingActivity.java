package com.belvaren.czzx.memberCenter.ui;

import android.app.Activity;

/**
 * The app's settings.
 */
public class SettingActivity extends Activity {
}
