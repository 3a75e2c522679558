package com.lanrovan.android.trinitymanage;

import android.util.Log;

/**
 * Log output of the trinity client.
 */
public class TrinityLogger {

    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    public void error(String tag, String message) {
        Log.e(tag, message);
    }
}
