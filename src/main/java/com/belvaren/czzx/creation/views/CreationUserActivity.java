package com.belvaren.czzx.creation.views;

import android.app.Activity;

/**
 * The creation centre of the user. Extras: "openTopSwitch", "isSubList" (booleans).
 */
public class CreationUserActivity extends Activity {
}
