package com.belvaren.czzx.political.ui;

import android.app.Activity;

/**
 * The user's questions to officials. Extras: "columnName" (the title), "isMyPolitical" (true), "column" (a NewColumn, columnID -1).
 */
public class MyPoliticalListActivity extends Activity {
}
