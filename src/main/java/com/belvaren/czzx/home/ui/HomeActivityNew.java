package com.belvaren.czzx.home.ui;

import android.app.Activity;

/**
 * The new-style home screen, opened instead of HomeActivity when the application's userNewHome is
 * set.
 */
public class HomeActivityNew extends Activity {
}
