package com.belvaren.czzx.home.ui;

import android.app.Activity;

/**
 * The QR scanner. Extras in the AR mode: "ar_key", "ar_type" (7), "ar_path".
 */
public class ScanActivity extends Activity {
}
