package com.lanrovan.lib.wacvolley;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lanrovan.lib.common.sdk.SDKManager;

/**
 * The shared Volley queue, created on first use from the SDK context.
 */
public class VolleyTools {

    private static RequestQueue defaultRequestQueue;

    public static synchronized RequestQueue getDefaultRequestQueue() {
        if (defaultRequestQueue == null) {
            defaultRequestQueue = Volley.newRequestQueue(SDKManager.getInstance().getContext());
        }
        return defaultRequestQueue;
    }
}
