/*
 * Static helpers that build explicit intents for the in-app web view, the topic list and the block
 * list, and start them from the context or activity the caller has.
 */
package com.belvaren.czzx.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvaren.czzx.home.ui.service.HomeServiceWebViewActivity;

/**
 * Opens the app's screens from places that only have a context.
 */
public class ScreenLauncher {
    /**
     * Opens a web page in the app: the bundle's url, with its columnName (or title) as the title.
     */
    public static void openWebView(Context context, Bundle args) {
        Intent intent = new Intent(context, HomeServiceWebViewActivity.class);
        intent.putExtras(args);
        // Starting an activity from a non-activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The topic picker: the topic list, where a tap with isSelect hands the topic's "id" and
     * "name" back to activity (requestCode); topicId is the topic chosen so far (0: none).
     */
    public static void launchForResult(android.app.Activity activity, long topicId, boolean isSelect, String title, int requestCode) {
        Intent intent = new Intent(activity, com.belvaren.czzx.topicPlus.ui.TopicListActivity.class);
        intent.putExtra("topicId", topicId).putExtra("isSelect", isSelect).putExtra("title", title);
        // The chosen topic comes back through activity's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /** The users the user blocked. */
    public static void launch(android.app.Activity activity) {
        activity.startActivity(new Intent(activity, com.belvaren.czzx.memberCenter.ui.BlockListActivity.class));
    }
}
