package com.belvaren.czzx.home.ui;

import android.app.Activity;

/**
 * The replies and likes the user got. Extra: "interaction" (an Account.InteractionEntity, when known).
 */
public class MyInteractionActivity extends Activity {
}
