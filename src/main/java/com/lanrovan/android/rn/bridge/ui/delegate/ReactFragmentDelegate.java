package com.lanrovan.android.rn.bridge.ui.delegate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.ui.WacReactFragment;

/**
 * Runs a fragment's module in a React root view on the bridge's React instance, and passes the
 * fragment's lifecycle to that instance. The launch options are the fragment's arguments plus,
 * for a WacReactFragment, its instance id.
 */
public class ReactFragmentDelegate {

    private final Fragment fragment;
    private final android.app.Fragment appFragment;
    private final Bundle arguments;
    private final String moduleName;
    private ReactRootView rootView;

    ReactFragmentDelegate(Fragment fragment, android.app.Fragment appFragment, Bundle arguments, String moduleName) {
        this.fragment = fragment;
        this.appFragment = appFragment;
        this.arguments = arguments;
        this.moduleName = moduleName;
    }

    private Activity getActivity() {
        return fragment != null ? fragment.getActivity() : appFragment.getActivity();
    }

    private ReactInstanceManager getReactInstanceManager() {
        return ReactBridgeSDK.getReactInstanceManager();
    }

    public View createRootView() {
        rootView = new ReactRootView(getActivity());
        return rootView;
    }

    public void loadApp() {
        Bundle options = arguments == null ? new Bundle() : new Bundle(arguments);
        if (fragment instanceof WacReactFragment) {
            options.putString("instanceId", ((WacReactFragment) fragment).getInstanceId());
        }
        rootView.startReactApplication(getReactInstanceManager(), moduleName, options);
    }

    public void onPause() {
        getReactInstanceManager().onHostPause(getActivity());
    }

    public void onResume(DefaultHardwareBackBtnHandler backBtnHandler) {
        getReactInstanceManager().onHostResume(getActivity(), backBtnHandler);
    }

    /**
     * The React instance outlives the page, so a stopped page has nothing to release.
     */
    public void onStop() {
    }

    public void onDestroy() {
        if (rootView != null) {
            rootView.unmountReactApplication();
            rootView = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getReactInstanceManager().onActivityResult(getActivity(), requestCode, resultCode, data);
    }
}
