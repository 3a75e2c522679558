package com.lanrovan.lib.wacvolley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The shared Volley queues. Each request goes to the base URL that the debug-URL setting
 * (SDKManager.getDebugUrls) gives for its production base; the request itself, and so its cache
 * key, keeps the URL it was built with.
 */
public class VolleyTools {
    private static RequestQueue defaultQueue;
    private static RequestQueue okQueue;

    public static synchronized RequestQueue getDefaultRequestQueue() {
        if (defaultQueue == null) {
            defaultQueue = newQueue();
        }
        return defaultQueue;
    }

    public static synchronized RequestQueue getOkQueue() {
        if (okQueue == null) {
            okQueue = newQueue();
        }
        return okQueue;
    }

    private static RequestQueue newQueue() {
        Context context = SDKManager.getInstance().getContext();
        if (context == null) {
            return null;
        }
        return Volley.newRequestQueue(context, new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                return super.createConnection(new URL(rewrite(url.toString())));
            }
        });
    }

    /**
     * The longest production base that starts the URL and has a non-empty replacement wins.
     */
    static String rewrite(String url) {
        Map<String, String> debugUrls = SDKManager.getInstance().getDebugUrls();
        String base = null;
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
