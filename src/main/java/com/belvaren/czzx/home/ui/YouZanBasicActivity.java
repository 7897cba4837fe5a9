/*
 * Hosts the mall fragment directly in the window's content view and hands it the configured mall
 * page as its url argument.
 */
package com.belvaren.czzx.home.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belvaren.czzx.ReaderApplication;

/**
 * The shop: the mall fragment on the site's mall page (the config's youZanMallUrl).
 */
public class YouZanBasicActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a first start: after a recreation the fragment manager restores the
        // fragment, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            YouzanMallFragment mall = new YouzanMallFragment();
            Bundle args = new Bundle();
            args.putString("url", ReaderApplication.getInstace().configresponse.youZanMallUrl);
            mall.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mall).commit();
        }
    }
}
