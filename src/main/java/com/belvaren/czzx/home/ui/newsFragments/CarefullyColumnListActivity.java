package com.belvaren.czzx.home.ui.newsFragments;

import android.app.Activity;

/**
 * A featured column's list. Extra: "column" (the NewColumn).
 */
public class CarefullyColumnListActivity extends Activity {
}
