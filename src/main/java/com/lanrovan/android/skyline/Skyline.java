package com.lanrovan.android.skyline;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Event tracking: each event is POSTed as JSON {"event", "project", "time", "properties"} to the
 * collector given to {@link #start}. Until then (the app starts it only after the privacy
 * agreement) events are dropped.
 */
public class Skyline {

    private static final String TAG = "Skyline";

    private static final ExecutorService sender = Executors.newSingleThreadExecutor();
    private static volatile String serverUrl;
    private static volatile String project;
    private static volatile boolean debug;

    public static void start(String project, String serverUrl, boolean debug) {
        Skyline.project = project;
        Skyline.debug = debug;
        Skyline.serverUrl = serverUrl;
    }

    public static void track(String event) {
        track(event, null);
    }

    public static void track(String event, Map<String, String> properties) {
        final String url = serverUrl;
        if (url == null) {
            return;
        }
        final JSONObject body = new JSONObject();
        try {
            body.put("event", event);
            body.put("project", project);
            body.put("time", System.currentTimeMillis());
            body.put("properties", properties == null ? new JSONObject() : new JSONObject(properties));
        } catch (JSONException e) {
            Log.e(TAG, "event " + event, e);
            return;
        }
        if (debug) {
            Log.d(TAG, body.toString());
        }
        sender.execute(() -> post(url, body.toString()));
    }

    private static void post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
        } catch (IOException e) {
            Log.w(TAG, "send failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
