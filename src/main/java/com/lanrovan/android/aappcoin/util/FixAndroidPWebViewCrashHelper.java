package com.lanrovan.android.aappcoin.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * From Android P a WebView data directory may be used by one process only; a second process of
 * the app that opens a WebView crashes. Each process other than the main one gets its own
 * directory suffix.
 */
public class FixAndroidPWebViewCrashHelper {

    public static void fix(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        String processName = Application.getProcessName();
        if (processName != null && !processName.equals(context.getPackageName())) {
            WebView.setDataDirectorySuffix(processName);
        }
    }
}
