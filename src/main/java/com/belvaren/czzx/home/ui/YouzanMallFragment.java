/*
 * Supplies the layout and browser id that the base browser fragment needs, then loads the url
 * argument once the view exists.
 */
package com.belvaren.czzx.home.ui;

import android.os.Bundle;
import android.view.View;

import com.belvaren.czzx.R;

/**
 * The mall (argument: url, the site's mall page) in the mall's browser.
 */
public class YouzanMallFragment extends YouzanBrowserFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_youzan_mall;
    }

    @Override
    protected int getBrowserViewId() {
        return R.id.youzan_browser;
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws when the fragment was created without arguments.
        getBrowser().loadUrl(requireArguments().getString("url"));
    }
}
