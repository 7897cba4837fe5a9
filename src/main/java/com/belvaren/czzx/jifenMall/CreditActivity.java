package com.belvaren.czzx.jifenMall;

import android.app.Activity;

/**
 * The points mall. Extras: "url" (the mall page), "columnName" (its title).
 */
public class CreditActivity extends Activity {
}
