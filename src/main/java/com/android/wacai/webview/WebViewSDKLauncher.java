/*
 * Plugs the web view SDK into the host framework's SDK launch sequence. The lifecycle callback it
 * hands out initialises WebViewSDK with the Application in onInit and ignores app creation, login
 * and logout. onInit does not use the extractor or the updater.
 */
package com.android.wacai.webview;

import android.app.Application;

import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKLauncher;

/**
 * Starts the web view SDK with the host app.
 */
public class WebViewSDKLauncher implements SDKLauncher {

    @Override
    public HostLifecycleCallback getHostLifecycleCallback() {
        return new HostLifecycleCallback() {
            @Override
            public void onInit(Application application, HostInfoExtractor extractor, HostInfoUpdater updater) {
                WebViewSDK.init(application);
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
