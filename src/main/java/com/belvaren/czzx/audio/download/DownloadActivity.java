package com.belvaren.czzx.audio.download;

import android.app.Activity;

/**
 * The user's downloads.
 */
public class DownloadActivity extends Activity {
}
