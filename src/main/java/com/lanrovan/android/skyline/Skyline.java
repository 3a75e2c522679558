/*
 * Sends tracking events to a collector over Volley. start stores the project, the collector URL
 * and the debug flag. Each track call then builds a JSON body and queues an uncached POST. Calls
 * made before start, without the user's agreement, or without a default request queue are dropped
 * without notice.
 */
package com.lanrovan.android.skyline;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.JsonObjectRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Event tracking: each event is POSTed as JSON {"event", "project", "time", "properties"} to the
 * collector given to {@link #start}. Events are dropped before that (the app starts it only after
 * the privacy agreement) and while the user has not agreed (SDKManager.isAgreed).
 */
public class Skyline {

    private static final String TAG = "Skyline";

    /**
     * Volatile, so values written by start on one thread are seen by track on another; a null
     * serverUrl means start has not run.
     */
    private static volatile String serverUrl;
    private static volatile String project;
    private static volatile boolean debug;

    public static void start(String project, String serverUrl, boolean debug) {
        Skyline.project = project;
        Skyline.debug = debug;
        // Written last: a track that reads a non-null url through this volatile field also sees
        // the project and debug values written before it.
        Skyline.serverUrl = serverUrl;
    }

    public static void track(String event) {
        track(event, null);
    }

    public static void track(String event, Map<String, String> properties) {
        // Read once into a local, so the null check and the request use the same URL even if start
        // runs again meanwhile.
        final String url = serverUrl;
        if (url == null || !SDKManager.getInstance().isAgreed()) {
            return;
        }
        RequestQueue queue = VolleyTools.getDefaultRequestQueue();
        if (queue == null) {
            return;
        }
        final JSONObject body = new JSONObject();
        try {
            body.put("event", event);
            body.put("project", project);
            // The device clock in milliseconds at the moment track is called, not when the request
            // is sent.
            body.put("time", System.currentTimeMillis());
            // Null properties become an empty object, so a built body has all four keys.
            body.put("properties", properties == null ? new JSONObject() : new JSONObject(properties));
        } catch (JSONException e) {
            Log.e(TAG, "event " + event, e);
            return;
        }
        if (debug) {
            Log.d(TAG, body.toString());
        }
        // The parser keeps the response as UTF-8 text, but no response listener is set. Only
        // failures are looked at, and the error listener logs them as warnings.
        Request<String> request = new JsonObjectRequestBuilder<String>()
                .setJsonObjectParams(body)
                .setHttpPath(url)
                .setParser(response -> Response.success(new String(response.data, StandardCharsets.UTF_8),
                        HttpHeaderParser.parseCacheHeaders(response)))
                .setErrorListener(new WacErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        Log.w(TAG, "send failed: " + error.getVolleyError());
                    }
                })
                .build();
        // Turned off so no response is cached for an event request.
        request.setShouldCache(false);
        queue.add(request);
    }
}
