/*
 * Each send posts the event to the primary path and, only after that fails, posts once to the
 * secondary; the Result fires once per send, with true when either post succeeded. Both requests
 * go through the shared Volley queue, so the answer arrives asynchronously.
 */
package com.lanrovan.android.prismclient.send;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.JsonObjectRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Sends one prism event (a JSON text) to a collector: to its primary path, and to its secondary
 * path when the primary fails.
 */
public class PrismSend {

    public static final String PRIMARY_PATH = "/prism/v1/events";
    public static final String SECONDARY_PATH = "/prism/v1/events-backup";

    public interface Result {
        void onDone(boolean sent);
    }

    public static void send(String baseUrl, String event, Result result) {
        // Example: with base URL B, B + PRIMARY_PATH is tried first; a failure falls through to B
        // + SECONDARY_PATH, and its outcome is the final answer.
        post(baseUrl + PRIMARY_PATH, event, sent -> {
            if (sent) {
                result.onDone(true);
            } else {
                post(baseUrl + SECONDARY_PATH, event, result);
            }
        });
    }

    private static void post(String url, final String event, final Result result) {
        JSONObject body;
        try {
            // Text that is not a JSON object fails at once without a request, and the fallback
            // then fails the same way.
            body = new JSONObject(event);
        } catch (JSONException e) {
            result.onDone(false);
            return;
        }
        Request<String> request = new JsonObjectRequestBuilder<String>()
                .setJsonObjectParams(body)
                .setHttpPath(url)
                .setParser(response -> Response.success(new String(response.data, StandardCharsets.UTF_8),
                        HttpHeaderParser.parseCacheHeaders(response)))
                .setResponseListener(response -> result.onDone(true))
                .setErrorListener(new WacErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        result.onDone(false);
                    }
                })
                .build();
        // Caching is off so that a repeated post is not answered from Volley's cache.
        request.setShouldCache(false);
        VolleyTools.getDefaultRequestQueue().add(request);
    }
}
