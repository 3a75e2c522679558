package com.lanrovan.lib.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrovan.lib.common.sdk.SDKManager;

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

    /**
     * The URL to send a request for url to: the longest production base of the setting
     * (SDKManager.getDebugUrls) that starts url and has a non-empty replacement is replaced;
     * other URLs are returned as they are.
     */
    public static String rewrite(String url) {
        Map<String, String> debugUrls = SDKManager.getInstance().getDebugUrls();
        String base = null;
        synchronized (SDKManager.getInstance()) {
            for (Map.Entry<String, String> entry : debugUrls.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key == null || key.isEmpty() || value == null || value.isEmpty() || !url.startsWith(key)) {
                    continue;
                }
                if (base == null || key.length() > base.length()) {
                    base = key;
                }
            }
            return base == null ? url : debugUrls.get(base) + url.substring(base.length());
        }
    }
}
