package com.belvaren.czzx.jifenMall;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The points mall, which pages open by their "webjifen" link.
 */
public class CreditActivity extends AppCompatActivity {
}
