package com.lanrovan.lib.common.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanrovan.lib.common.utils.DebugUrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds what the host app gives the SDKs (context, host info, debug URLs, the privacy agreement)
 * and runs the launchers' lifecycle callbacks.
 */
public class SDKManager {
    private static final SDKManager instance = new SDKManager();

    private Application application;
    private HostInfoExtractor hostInfoExtractor;
    private HostInfoUpdater hostInfoUpdater;
    private SDKConfig config = new SDKConfig(null);
    private final Map<String, String> debugUrls = new HashMap<>();
    private boolean debugUrlsLoaded;
    private final List<HostLifecycleCallback> callbacks = new ArrayList<>();
    private boolean agreed;
    private int platform;
    private String mc = "";

    public static SDKManager getInstance() {
        return instance;
    }

    private SDKManager() {
    }

    /**
     * A host start: launchers and the agreement flag start empty until the host registers and
     * copies them in. Platform and market channel come from the application's meta-data
     * "platform" and "mc".
     */
    public void init(Application application, HostInfoExtractor extractor, HostInfoUpdater updater) {
        this.application = application;
        this.hostInfoExtractor = extractor;
        this.hostInfoUpdater = updater;
        this.config = new SDKConfig(extractor);
        this.debugUrlsLoaded = false;
        this.callbacks.clear();
        this.agreed = false;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                platform = metaData.getInt("platform", 0);
                Object channel = metaData.get("mc");
                mc = channel == null ? "" : String.valueOf(channel);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the host's own package is always found
        }
    }

    public Context getContext() {
        return application;
    }

    public HostInfoExtractor getHostInfo() {
        return hostInfoExtractor;
    }

    public HostInfoUpdater getHostInfoUpdater() {
        return hostInfoUpdater;
    }

    public SDKConfig getConfig() {
        return config;
    }

    public int getPlatform() {
        return platform;
    }

    public String getMc() {
        return mc;
    }

    /**
     * Production base URL -> base URL to use instead. Saved with DebugUrlUtil.saveDebugUrls; the
     * saved entries join the map on the first call after init, next to any the host put in before.
     */
    public synchronized Map<String, String> getDebugUrls() {
        if (!debugUrlsLoaded && application != null) {
            for (Map.Entry<String, String> saved : DebugUrlUtil.loadDebugUrls(application).entrySet()) {
                if (!debugUrls.containsKey(saved.getKey())) {
                    debugUrls.put(saved.getKey(), saved.getValue());
                }
            }
            debugUrlsLoaded = true;
        }
        return debugUrls;
    }

    public boolean isAgreed() {
        return agreed;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    /**
     * Creates each launcher and runs its start-up callbacks, in list order.
     */
    public void registerLaunchers(List<Class> launchers) {
        for (Class launcherClass : launchers) {
            SDKLauncher launcher;
            try {
                launcher = (SDKLauncher) launcherClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create " + launcherClass.getName(), e);
            }
            HostLifecycleCallback callback = launcher.getHostLifecycleCallback();
            if (callback == null) {
                continue;
            }
            callbacks.add(callback);
            callback.onInit(application, hostInfoExtractor, hostInfoUpdater);
            callback.onCreate(application);
        }
    }

    /**
     * A user signed in (or switched account).
     */
    public void notifyUserChanged() {
        for (HostLifecycleCallback callback : new ArrayList<>(callbacks)) {
            callback.onUserLogin();
        }
    }

    public void notifyUserLogout() {
        for (HostLifecycleCallback callback : new ArrayList<>(callbacks)) {
            callback.onUserLogout();
        }
    }
}
