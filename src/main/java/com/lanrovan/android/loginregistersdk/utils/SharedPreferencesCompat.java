/*
 * Reads and writes strings in one private preferences file, which it looks up from the application
 * context on each call.
 */
package com.lanrovan.android.loginregistersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrovan.android.loginregistersdk.LrApplication;

/**
 * The SDK's own SharedPreferences file.
 */
public final class SharedPreferencesCompat {

    private static final String NAME = "lr_login_register_sdk";

    private SharedPreferencesCompat() {
    }

    /**
     * Looked up again on every call, so LrApplication's context must be available before the first
     * read or write.
     */
    private static SharedPreferences prefs() {
        return LrApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() writes to disk in the background, but getString sees the new value at once.
        prefs().edit().putString(key, value).apply();
    }
}
