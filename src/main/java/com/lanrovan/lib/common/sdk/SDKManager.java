package com.lanrovan.lib.common.sdk;

import android.app.Application;
import android.content.Context;

/**
 * Written by the neutron area with only the members the router calls; the network area owns this
 * class.
 */
public class SDKManager {
    private static final SDKManager instance = new SDKManager();

    private Application application;
    private HostInfoExtractor hostInfoExtractor;

    public static SDKManager getInstance() {
        return instance;
    }

    public void init(Application application, HostInfoExtractor extractor, Object updater) {
        this.application = application;
        this.hostInfoExtractor = extractor;
    }

    public Context getContext() {
        return application;
    }

    public HostInfoExtractor getHostInfo() {
        return hostInfoExtractor;
    }

    public String getMc() {
        return "";
    }
}
