package com.belvaren.czzx.home.ui;

import android.app.Activity;

/**
 * A report to the site. Extras: "target", "targetID", "targetType" ("0" each for a report about the app).
 */
public class ReportActivity extends Activity {
}
