/*
 * Device checks: whether external storage is mounted and whether the device has any camera.
 */
package com.android.wacai.webview.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

/**
 * Device checks for the web page's media features.
 */
public class WvSysUtils {

    /**
     * The result depends only on the global external storage state, not on the context.
     */
    public static boolean isStorageAvailable(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isCameraAvailable(Context context) {
        // A null context gives false instead of throwing.
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
