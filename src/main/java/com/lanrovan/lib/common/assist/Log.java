/*
 * Writes debug and error lines to the platform log. String.valueOf turns a null message into the
 * text "null", so null is never passed to the platform.
 */
package com.lanrovan.lib.common.assist;

/**
 * The SDKs' logger. Callers check enabled before building verbose messages.
 */
public class Log {
    public static boolean enabled = false;

    public static void debug(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable t) {
        android.util.Log.e(tag, String.valueOf(message), t);
    }
}
