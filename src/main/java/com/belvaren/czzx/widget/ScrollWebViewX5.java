/*
 * A subclass of the Tencent X5 WebView that adds no behaviour; both constructors pass straight to
 * the superclass.
 */
package com.belvaren.czzx.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web view that the app's H5 pages scroll in.
 */
public class ScrollWebViewX5 extends WebView {
    public ScrollWebViewX5(Context context) {
        super(context);
    }

    public ScrollWebViewX5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
