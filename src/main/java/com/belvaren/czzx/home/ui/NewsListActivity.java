package com.belvaren.czzx.home.ui;

import android.app.Activity;

/**
 * A list of articles; with "isReadHistoryClassBook" the user's read history. Extras: "historyType" ("1" courses, "2" books), "titleName", "column" (a Column, columnId -1).
 */
public class NewsListActivity extends Activity {
}
