package com.lanrovan.android.prismclient;

import android.util.Log;

import com.lanrovan.android.auth.util.FileUtils;
import com.lanrovan.android.prismclient.config.ConfigBean;
import com.lanrovan.android.prismclient.config.PrismConfig;
import com.lanrovan.android.prismclient.send.PrismSend;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Monitoring events ("net", "netError", "appCrash", "appLag"): each is stored as a file first,
 * so that a crash report outlives the process, then sent to the collectors of
 * {@link PrismConfig}; a sent event's file is deleted and {@link #start} sends what an earlier
 * run left. Before start (the app starts it only after the privacy agreement) events are dropped.
 */
public class PrismClient {

    private static final String TAG = "PrismClient";
    private static final PrismClient instance = new PrismClient();

    private final AtomicInteger sequence = new AtomicInteger();
    private volatile File pendingDir;

    public static PrismClient getInstance() {
        return instance;
    }

    private PrismClient() {
    }

    public synchronized void start() {
        if (pendingDir != null) {
            return;
        }
        File dir = new File(SDKManager.getInstance().getContext().getFilesDir(), "prism");
        dir.mkdirs();
        pendingDir = dir;
        File[] left = dir.listFiles();
        if (left != null) {
            for (File file : left) {
                send(file, FileUtils.readFile(file));
            }
        }
    }

    /**
     * The event is {"type", "time", "data", "extra"}, extra being the given bytes as text.
     */
    public void post(String type, Map<String, String> data, byte[] extra) {
        File dir = pendingDir;
        if (dir == null) {
            return;
        }
        String text;
        try {
            JSONObject event = new JSONObject();
            event.put("type", type);
            event.put("time", System.currentTimeMillis());
            event.put("data", new JSONObject(data));
            event.put("extra", extra == null ? "" : new String(extra, StandardCharsets.UTF_8));
            text = event.toString();
        } catch (JSONException e) {
            Log.e(TAG, "event " + type, e);
            return;
        }
        File file = new File(dir, System.currentTimeMillis() + "-" + sequence.incrementAndGet() + ".json");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "store " + type, e);
        }
        send(file, text);
    }

    private void send(final File file, String text) {
        if (text == null) {
            file.delete();
            return;
        }
        for (ConfigBean config : PrismConfig.getInstance().getConfigList()) {
            PrismSend.send(config.getBaseUrl(), text, sent -> {
                if (sent) {
                    file.delete();
                }
            });
        }
    }
}
