/*
 * Tells whether an activity can still be used: it exists and is neither finishing nor destroyed.
 */
package com.lanrovan.android.loginregistersdk.utils;

import android.app.Activity;

public final class LrActivityUtils {

    private LrActivityUtils() {
    }

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
