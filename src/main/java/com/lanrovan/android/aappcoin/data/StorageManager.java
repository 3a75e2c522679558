/*
 * Wraps one private SharedPreferences file behind static typed getters and putters. init must run
 * first to capture a context. Until then every getter returns its default and every putter
 * silently does nothing. Writes go through apply, so they are committed to disk asynchronously.
 */
package com.lanrovan.android.aappcoin.data;

import android.content.Context;
import android.content.SharedPreferences;

public class StorageManager {

    private static Context appContext;

    /**
     * Keeps only the first context given and ignores later calls. Storing the application context
     * rather than the caller's avoids holding on to an Activity.
     */
    public static void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Empty interface with no keys declared.
     */
    public interface StorageKey {
    }

    /**
     * Returns null before init; otherwise it returns the preferences file named by the literal
     * below, opened in private mode.
     */
    public static SharedPreferences getPreferences() {
        if (appContext == null) {
            return null;
        }
        return appContext.getSharedPreferences("jimi_cache_preference", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sharedPreferences = getPreferences();
        if (sharedPreferences == null) {
            return defValue;
        }
        return getPreferences().getString(key, defValue);
    }

    /**
     * Queued with apply, so a read right after this call sees the new value in memory while the
     * disk write finishes later.
     */
    public static void putString(String key, String value) {
        SharedPreferences sharedPreferences = getPreferences();
        if (sharedPreferences == null) {
            return;
        }
        getPreferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sharedPreferences = getPreferences();
        if (sharedPreferences == null) {
            return defValue;
        }
        return getPreferences().getBoolean(key, defValue);
    }

    /**
     * Same rules as putString.
     */
    public static void putBoolean(String key, boolean value) {
        SharedPreferences sharedPreferences = getPreferences();
        if (sharedPreferences == null) {
            return;
        }
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences sharedPreferences = getPreferences();
        if (sharedPreferences == null) {
            return defValue;
        }
        return getPreferences().getInt(key, defValue);
    }

    /**
     * Same rules as putString.
     */
    public static void putInt(String key, int value) {
        SharedPreferences sharedPreferences = getPreferences();
        if (sharedPreferences == null) {
            return;
        }
        getPreferences().edit().putInt(key, value).apply();
    }
}
