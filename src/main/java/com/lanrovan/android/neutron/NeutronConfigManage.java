/*
 * Keeps one process-wide router config and loads it on the first request. A stored router file is
 * preferred, with the bundled asset as the fallback. Both methods are synchronized on the
 * singleton. updateConfig only replaces the copy in memory and writes no file.
 */
package com.lanrovan.android.neutron;

import android.content.Context;
import android.util.Log;

import com.lanrovan.android.neutron.utils.FileUtils;
import com.lanrovan.android.neutron.vo.NeutronConfig;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.json.JSONException;

import java.io.File;

/**
 * Holds the router config: the stored answer of the last router rewrite if there is one, else the
 * app's asset {@value #ASSET}; {@link #updateConfig} replaces it.
 */
public class NeutronConfigManage {

    static final String ASSET = "neutron/router.json";

    private static final NeutronConfigManage instance = new NeutronConfigManage();

    private NeutronConfig config;

    public static NeutronConfigManage getInstance() {
        return instance;
    }

    public synchronized NeutronConfig getConfig() {
        // A failed load returns null, and because config stays null the load is tried again on the
        // next call.
        if (config == null) {
            config = load();
        }
        return config;
    }

    public synchronized void updateConfig(String json) throws JSONException {
        // A JSONException from the constructor propagates before the assignment, so the previous
        // config stays in place.
        config = new NeutronConfig(json);
    }

    private NeutronConfig load() {
        Context context = SDKManager.getInstance().getContext();
        if (context == null) {
            // Without an SDK context the asset cannot be opened, so null is returned and the load
            // is retried on a later call.
            return null;
        }
        try {
            File file = FileUtils.getRouterFile();
            if (file.exists()) {
                return new NeutronConfig(FileUtils.read(file));
            }
        } catch (Exception e) {
            // Any failure to read or parse the stored file is logged, and loading falls through to
            // the asset.
            Log.e("NeutronConfigManage", "stored router unreadable", e);
        }
        try {
            return new NeutronConfig(FileUtils.read(context.getAssets().open(ASSET)));
        } catch (Exception e) {
            Log.e("NeutronConfigManage", "router asset unreadable", e);
            // If the asset is also missing or malformed, no config is available.
            return null;
        }
    }
}
