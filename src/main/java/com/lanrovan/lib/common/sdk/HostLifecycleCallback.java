package com.lanrovan.lib.common.sdk;

import android.app.Application;

/**
 * Called by SDKManager for each registered launcher: onInit then onCreate at start-up,
 * onUserLogin on login and onUserLogout on logout.
 */
public interface HostLifecycleCallback {

    void onInit(Application application, HostInfoExtractor extractor, HostInfoUpdater updater);

    void onCreate(Application application);

    void onUserLogin();

    void onUserLogout();
}
