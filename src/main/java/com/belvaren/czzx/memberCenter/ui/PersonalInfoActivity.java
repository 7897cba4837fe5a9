package com.belvaren.czzx.memberCenter.ui;

import android.app.Activity;

/**
 * The user's personal information, opened after a first registration or a first phone binding.
 */
public class PersonalInfoActivity extends Activity {
}
