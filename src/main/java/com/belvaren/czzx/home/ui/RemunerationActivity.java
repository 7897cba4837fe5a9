package com.belvaren.czzx.home.ui;

import android.app.Activity;

/**
 * The user's remuneration for contributions. Extra: "web_url" (its page).
 */
public class RemunerationActivity extends Activity {
}
