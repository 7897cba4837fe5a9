package com.belvaren.czzx.search.ui;

import android.app.Activity;

/**
 * The news search. Extra: "columnId" (the column searched, "0" all).
 */
public class SearchNewsActivity extends Activity {
}
