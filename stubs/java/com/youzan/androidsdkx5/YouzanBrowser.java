// Stand-in for the mall SDK's X5 browser view (served only from the vendor's own repository), written from its callers.
package com.youzan.androidsdkx5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The mall's browser: an X5 web view that loads the mall's pages.
 */
public class YouzanBrowser extends WebView {
    public YouzanBrowser(Context context) {
        super(context);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
