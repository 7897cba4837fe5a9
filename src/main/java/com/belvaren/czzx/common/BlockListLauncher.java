package com.belvaren.czzx.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvaren.czzx.home.ui.service.HomeServiceWebViewActivity;

/**
 * Opens the app's pages.
 */
public class BlockListLauncher {

    /**
     * Opens a web page in the app: bundle holds its url, its title (columnName or title) and
     * isShowShare.
     */
    public static void openWebView(Context context, Bundle bundle) {
        Intent intent = new Intent(context, HomeServiceWebViewActivity.class);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
