/*
 * Stand-in for the React Native engine (not served by Maven Central): runs one module in an
 * activity's root view and passes the activity's lifecycle to the instance manager. This stand-in
 * has no ReactNativeHost, so a subclass supplies the instance manager.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactActivityDelegate {

    private final Activity mActivity;
    private final String mMainComponentName;
    private ReactRootView mReactRootView;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(getContext());
    }

    protected ReactInstanceManager getReactInstanceManager() {
        throw new IllegalStateException("this stand-in has no ReactNativeHost; override getReactInstanceManager");
    }

    protected void onCreate(Bundle savedInstanceState) {
        if (mMainComponentName != null) {
            loadApp(mMainComponentName);
        }
    }

    protected void loadApp(String appKey) {
        if (mReactRootView != null) {
            throw new IllegalStateException("Cannot loadApp while app is already running.");
        }
        mReactRootView = createRootView();
        mReactRootView.startReactApplication(getReactInstanceManager(), appKey, getLaunchOptions());
        getPlainActivity().setContentView(mReactRootView);
    }

    /**
     * The lifecycle methods here call the manager with no check that an instance exists, unlike
     * React Native's delegate, which checks its host first.
     */
    protected void onPause() {
        getReactInstanceManager().onHostPause(getPlainActivity());
    }

    protected void onResume() {
        getReactInstanceManager().onHostResume(getPlainActivity(), (DefaultHardwareBackBtnHandler) getPlainActivity());
    }

    protected void onDestroy() {
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        getReactInstanceManager().onHostDestroy(getPlainActivity());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getReactInstanceManager().onActivityResult(getPlainActivity(), requestCode, resultCode, data);
    }

    /**
     * Always returns true and always asks the manager, while React Native's delegate does so only
     * when its host has an instance and returns false otherwise.
     */
    public boolean onBackPressed() {
        getReactInstanceManager().onBackPressed();
        return true;
    }

    protected Context getContext() {
        return mActivity;
    }

    protected Activity getPlainActivity() {
        return mActivity;
    }
}
