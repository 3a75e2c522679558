package com.lanrovan.android.rn.bridge.ui.delegate;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.ui.WacReactActivity;

/**
 * Runs a WacReactActivity's module on the bridge's React instance. The page's instance id goes to
 * JavaScript as the launch option "instanceId", so that page events find their page.
 */
public class WacReactActivityDelegate extends ReactActivityDelegate {

    private final Activity activity;

    public WacReactActivityDelegate(Activity activity, String mainComponentName) {
        super(activity, mainComponentName);
        this.activity = activity;
    }

    @Override
    protected ReactInstanceManager getReactInstanceManager() {
        return ReactBridgeSDK.getReactInstanceManager();
    }

    @Override
    protected Bundle getLaunchOptions() {
        Bundle options = new Bundle();
        if (activity instanceof WacReactActivity) {
            options.putString("instanceId", ((WacReactActivity) activity).getInstanceId());
        }
        return options;
    }

    /**
     * The React instance outlives the page, so a stopped page has nothing to release.
     */
    public void onStop() {
    }
}
