package com.lanrovan.android.aappcoin.util;

import android.os.Build;

/**
 * Tells the vendor systems apart that treat the status bar in their own way.
 */
public final class DeviceOSUtil {

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isEmui() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /**
     * Dark status-bar icons came with API 23; MIUI and Flyme had their own before that.
     */
    public static boolean isDarkIconUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !isMiui() && !isFlyme();
    }

    /**
     * The light status-bar flag is honoured from API 23.
     */
    public static boolean isLightBarUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * EMUI before API 23 draws its own opaque bar over a translucent one.
     */
    public static boolean isStatusBarBlocked() {
        return isEmui() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
