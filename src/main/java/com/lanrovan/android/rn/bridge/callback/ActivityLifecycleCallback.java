package com.lanrovan.android.rn.bridge.callback;

/**
 * Whether the next React page opened is the first of this process, when the splash is due.
 */
public class ActivityLifecycleCallback {

    private static boolean firstLaunch = true;

    public static boolean isFirstLaunch() {
        return firstLaunch;
    }

    public static void setFirstLaunch(boolean firstLaunch) {
        ActivityLifecycleCallback.firstLaunch = firstLaunch;
    }
}
