// Stand-in for the MobTech SDK tools (MobTools UIHandler), written from its callers.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands a message to a callback on the main thread, at once or after a delay.
 */
public class UIHandler {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        return sendMessageDelayed(msg, 0, callback);
    }

    public static boolean sendMessageDelayed(final Message msg, long delayMillis, final Handler.Callback callback) {
        return handler.postDelayed(() -> callback.handleMessage(msg), delayMillis);
    }
}
