/*
 * Each lifecycle override calls the FragmentActivity version first and then the delegate's method
 * of the same name, so the delegate sees a state the activity has already entered. Back presses
 * run the other way: the delegate is asked before the activity.
 */
package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * Base activity of the company's React Native pages: a FragmentActivity that hands its lifecycle,
 * results and back presses to a ReactActivityDelegate. Subclasses name the module to run.
 */
public abstract class WacReactFragmentActivity extends FragmentActivity implements DefaultHardwareBackBtnHandler {

    private ReactActivityDelegate mDelegate;

    protected WacReactFragmentActivity() {
        // This runs in the constructor, before onCreate and before any subclass field is assigned.
        // An override of createReactActivityDelegate or getMainComponentName must not read
        // subclass fields.
        mDelegate = createReactActivityDelegate();
    }

    protected String getMainComponentName() {
        // The base gives null. The value is read once, in the constructor, and passed to the
        // delegate.
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The delegate returns true when it handled the press. Only on false does the activity's
        // own back handling run.
        if (!mDelegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when the page leaves the back press unhandled. It goes straight
        // to FragmentActivity, since onBackPressed here would ask the delegate again.
        super.onBackPressed();
    }
}
