package com.fund.wax;

import android.app.Application;

import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKLauncher;

/**
 * The fund module's launcher. Its pages run on the React bridge set up by the host, so it has no
 * work of its own at start-up or on login changes.
 */
public class FundWaxLauncher implements SDKLauncher {

    @Override
    public HostLifecycleCallback getHostLifecycleCallback() {
        return new HostLifecycleCallback() {
            @Override
            public void onInit(Application application, HostInfoExtractor extractor, HostInfoUpdater updater) {
            }

            @Override
            public void onCreate(Application application) {
            }

            @Override
            public void onUserLogin() {
            }

            @Override
            public void onUserLogout() {
            }
        };
    }
}
