/*
 * Supplies the platform code and the app version for the customer-center URL. getPlatform ignores
 * its context and asks SDKManager.
 */
package com.lanrovan.android.customcentersdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lanrovan.lib.common.sdk.SDKManager;

/**
 * The app facts that go into the customer-center URL.
 */
public class AppUtil {

    public static int getPlatform(Context context) {
        return SDKManager.getInstance().getPlatform();
    }

    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        // Reads versionName from the PackageInfo of the running app's own package.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
