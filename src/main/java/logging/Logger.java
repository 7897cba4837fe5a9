/*
 * Thin static wrappers over android.util.Log: each method picks one level and passes the tag
 * through unchanged, and String.valueOf turns a null message into the text "null", so Log never
 * receives a null message.
 */
package logging;

import android.util.Log;

/**
 * The app's log; d and debug, info and log are one level each.
 */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * The Throwable goes to Log.e, which logs its stack trace after the message.
     */
    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
