/*
 * Logs each lifecycle step and permissions result it is handed at debug level under one tag,
 * through a single shared instance that keeps no state.
 */
package com.lanrovan.android.rn.bridge.monitor;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Receives the lifecycle of the React pages and logs it. It consumes no touch.
 */
public class ReactActivityLifeCycleMonitor {

    private static final String TAG = "ReactActivityMonitor";

    /**
     * The monitor holds no per-page data, so one eagerly built instance serves every page.
     */
    private static final ReactActivityLifeCycleMonitor instance = new ReactActivityLifeCycleMonitor();

    public static ReactActivityLifeCycleMonitor getInstance() {
        return instance;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The activity's toString names the page instance, so entries for two pages of the same
        // class can be told apart.
        Log.d(TAG, "created " + activity);
    }

    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "started " + activity);
    }

    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "resumed " + activity);
    }

    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "paused " + activity);
    }

    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "stopped " + activity);
    }

    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "destroyed " + activity);
    }

    /**
     * Always false, so the event is left unconsumed and the monitor only observes touches.
     */
    public boolean dispatchTouchEvent(Activity activity, MotionEvent event) {
        return false;
    }

    /**
     * Only the request code and the activity are logged; the permission names and grant results
     * are not read.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "permissions result " + requestCode + " for " + activity);
    }
}
