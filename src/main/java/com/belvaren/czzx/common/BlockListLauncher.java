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

    /**
     * The topic picker: the topic list, where a tap with isSelect hands the topic's "id" and
     * "name" back to activity (requestCode); topicId is the topic chosen so far (0: none).
     */
    public static void launchForResult(android.app.Activity activity, long topicId, boolean isSelect, String title, int requestCode) {
        Intent intent = new Intent(activity, com.belvaren.czzx.topicPlus.ui.TopicListActivity.class);
        intent.putExtra("topicId", topicId).putExtra("isSelect", isSelect).putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }
}
