package com.belvaren.czzx.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the app's pages.
 */
public class BlockListLauncher {
    /**
     * A web page: bundle holds url, columnName (its title) and isShowShare.
     */
    public static void openWebView(Context context, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.getString("url")));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /** The users the user blocked. */
    public static void launch(android.app.Activity activity) {
        activity.startActivity(new Intent(activity, com.belvaren.czzx.memberCenter.ui.BlockListActivity.class));
    }
}
