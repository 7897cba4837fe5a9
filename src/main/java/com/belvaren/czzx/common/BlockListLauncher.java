package com.belvaren.czzx.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvaren.czzx.home.ui.service.HomeServiceWebViewActivity;

/**
 * Opens the app's screens from places that only have a context.
 */
public class BlockListLauncher {
    /**
     * Opens a web page in the app: the bundle's url, with its columnName (or title) as the title.
     */
    public static void openWebView(Context context, Bundle args) {
        Intent intent = new Intent(context, HomeServiceWebViewActivity.class);
        intent.putExtras(args);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
