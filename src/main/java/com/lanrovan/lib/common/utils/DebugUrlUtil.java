package com.lanrovan.lib.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the debug-URL setting (production base URL -> base URL to use) in SharedPreferences.
 */
public class DebugUrlUtil {
    private static final String PREFS = "lib_common_debug_urls";

    public static void saveDebugUrls(Context context, Map<String, String> debugUrls) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.clear();
        for (Map.Entry<String, String> entry : debugUrls.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    /**
     * A new mutable map of the saved setting; empty without a context.
     */
    public static Map<String, String> loadDebugUrls(Context context) {
        Map<String, String> debugUrls = new HashMap<>();
        if (context == null) {
            return debugUrls;
        }
        Map<String, ?> saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : saved.entrySet()) {
            debugUrls.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return debugUrls;
    }
}
