package com.lanrovan.android.rn.bridge;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;

/**
 * Entry of the React Native bridge: holds the one React instance of the app, built by init from
 * the configuration and the native modules of ReactPackageManager, and the page settings (splash,
 * status bar colour) that WacReactActivity reads.
 */
public class ReactBridgeSDK {

    private static final ReactBridgeSDK instance = new ReactBridgeSDK();

    private static ReactConfiguration configuration = new ReactConfiguration();

    private static ReactInstanceManager reactInstanceManager;

    private SplashConfig splashConfig;

    /**
     * No caller sets a colour, so pages keep the theme's status bar.
     */
    private int statusBarColor = -1;

    public static ReactBridgeSDK getInstance() {
        return instance;
    }

    public static void setConfiguration(ReactConfiguration reactConfiguration) {
        configuration = reactConfiguration;
    }

    public static void init(Application application) {
        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(application)
                .setUseDeveloperSupport(configuration.isDebug())
                .addPackage(ReactPackageManager.createPackage())
                .build();
    }

    public static ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public SplashConfig getSplashConfig() {
        return splashConfig;
    }

    public void setSplashConfig(SplashConfig splashConfig) {
        this.splashConfig = splashConfig;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    /**
     * The splash dialog shown on the first launch of a React page: its layout and whether it
     * covers the status bar.
     */
    public static class SplashConfig {
        public boolean fullscreen;
        public int content;
    }
}
