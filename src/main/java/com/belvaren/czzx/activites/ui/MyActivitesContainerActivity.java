package com.belvaren.czzx.activites.ui;

import android.app.Activity;

/**
 * The activities the user signed up for.
 */
public class MyActivitesContainerActivity extends Activity {
}
