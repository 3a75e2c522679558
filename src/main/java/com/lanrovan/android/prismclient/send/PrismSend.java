package com.lanrovan.android.prismclient.send;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.lanrovan.lib.wacvolley.VolleyTools;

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
        post(baseUrl + PRIMARY_PATH, event, sent -> {
            if (sent) {
                result.onDone(true);
            } else {
                post(baseUrl + SECONDARY_PATH, event, result);
            }
        });
    }

    private static void post(String url, final String event, final Result result) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> result.onDone(true), error -> result.onDone(false)) {
            @Override
            public byte[] getBody() {
                return event.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return Response.success(new String(response.data, StandardCharsets.UTF_8),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setShouldCache(false);
        VolleyTools.getDefaultRequestQueue().add(request);
    }
}
