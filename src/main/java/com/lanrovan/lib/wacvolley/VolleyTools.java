package com.lanrovan.lib.wacvolley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.DebugUrlUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The shared Volley queues. Each request goes to the base URL that the debug-URL setting
 * (SDKManager.getDebugUrls) gives for its production base; the request itself, and so its cache
 * key, keeps the URL it was built with.
 */
public class VolleyTools {
    private static RequestQueue defaultQueue;
    private static RequestQueue okQueue;
    /**
     * The application the queues were made for; a new one (a new process) gets new queues.
     */
    private static Context queueContext;

    public static synchronized RequestQueue getDefaultRequestQueue() {
        checkContext();
        if (defaultQueue == null) {
            defaultQueue = newQueue();
        }
        return defaultQueue;
    }

    public static synchronized RequestQueue getOkQueue() {
        checkContext();
        if (okQueue == null) {
            okQueue = newQueue();
        }
        return okQueue;
    }

    private static void checkContext() {
        Context context = SDKManager.getInstance().getContext();
        if (context != queueContext) {
            if (defaultQueue != null) {
                defaultQueue.stop();
            }
            if (okQueue != null) {
                okQueue.stop();
            }
            defaultQueue = null;
            okQueue = null;
            queueContext = context;
        }
    }

    private static RequestQueue newQueue() {
        Context context = SDKManager.getInstance().getContext();
        if (context == null) {
            return null;
        }
        BaseHttpStack stack = new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                return super.createConnection(new URL(DebugUrlUtil.rewrite(url.toString())));
            }
        };
        RequestQueue queue = new RequestQueue(
                new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(stack));
        queue.start();
        return queue;
    }
}
