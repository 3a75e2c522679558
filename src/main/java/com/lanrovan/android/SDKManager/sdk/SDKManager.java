/*
 * Process-wide holder, created eagerly, for the Application and the host-info extractor and
 * updater handed to init. Until init runs, getContext returns null. The SDK name list and the
 * public maps are shared mutable state that callers read and write directly.
 */
package com.lanrovan.android.SDKManager.sdk;

import android.app.Application;
import android.content.Context;

import com.lanrovan.android.SDKManager.compiler.annotation.BypassSystem;
import com.lanrovan.android.SDKManager.data.HostInfoExtractor;
import com.lanrovan.android.SDKManager.data.HostInfoUpdater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@BypassSystem
public class SDKManager {


    private static final SDKManager instance;
    private static final HashSet<HostLifecycleCallback> globalCallbacks = new HashSet<>();

    private Application application;


    /**
     * Public maps keyed by SDK name; any caller can read or change them.
     */
    public HashMap<String, ISdkInit> sdkInits = new HashMap<>();
    public HashMap<String, Boolean> initStates = new HashMap<>();
    private HashSet<HostLifecycleCallback> lifecycleCallbacks = new HashSet<>();
    private Map<String, List<HostLifecycleCallback>> callbackMap = new HashMap<>();
    private List<String> sdkNames = new ArrayList<>();

    private HostInfoExtractor hostInfoExtractor;
    private HostInfoUpdater hostInfoUpdater;


    private byte[] lock = new byte[0];


    static {
        // Creating the instance in the static initializer makes getInstance return one object on
        // every thread without synchronization.
        instance = new SDKManager();
    }

    public static SDKManager getInstance() {
        return instance;
    }


    private SDKManager() {

    }

    /**
     * Overwrites all three references on each call, so a later call replaces the earlier host
     * objects.
     */
    public void init(Application application, HostInfoExtractor extractor, HostInfoUpdater hostInfoUpdater) {
        this.application = application;
        this.hostInfoExtractor = extractor;
        this.hostInfoUpdater = hostInfoUpdater;
    }


    public List<String> getSdkNames() {
        // Returns the live list, not a copy, so callers that add or remove names change the
        // manager's own state.
        return sdkNames;
    }


    public Context getContext() {
        return application;
    }


}
