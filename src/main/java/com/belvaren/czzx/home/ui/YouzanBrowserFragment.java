/*
 * Base fragment that hosts a YouzanBrowser found in a layout chosen by the subclass. Each new view
 * destroys any previous browser and looks up a fresh one. getBrowser returns null whenever the
 * view is gone. Pause and resume are forwarded to the browser, and the browser is handed to
 * destroyWebView when the fragment is destroyed.
 */
package com.belvaren.czzx.home.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.base.BaseFragment;
import com.youzan.androidsdkx5.YouzanBrowser;

public abstract class YouzanBrowserFragment extends BaseFragment {
    private boolean browserReady;
    private YouzanBrowser browser;
    public YouzanBrowser getBrowser() {
        // Null before the first view is created and after onDestroyView, even though the field
        // still holds the old browser.
        return browserReady ? browser : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment can create its view again, for example when coming back from the back stack,
        // so the old browser is destroyed before being replaced.
        if(null!=browser) {
            browser.destroy();
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        // getBrowserViewId must name a YouzanBrowser in the inflated layout, since the lookup
        // result is cast and later used without a null check.
        browser = (YouzanBrowser)view.findViewById(getBrowserViewId());
        browserReady = true;
        return view;
    }

    @Override
    public void onDestroy() {
        // By this point onDestroyView has already cleared readiness, but the field still holds the
        // last browser for cleanup.
        destroyWebView(null, browser);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        browserReady = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Assumes onCreateView already ran and set the browser, as the fragment lifecycle orders
        // it.
        browser.onPause();
    }

    @Override
    public void onResume() {
        // The browser and its timers resume before super.onResume, so they are running when
        // subclasses react to the resume.
        browser.onResume();
        browser.resumeTimers();
        super.onResume();
    }

    /**
     *
     * @return 布局ID
     */
    protected abstract int getLayoutId();

    /**
     *
     * @return YouzanBrowser id
     */
    protected abstract int getBrowserViewId();

}
