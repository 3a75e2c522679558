package com.lanrovan.android.aappcoin.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page where the user grants or revokes this app's permissions.
 */
public class JumpPermissionSettingPageUtil {

    public static void jump(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // No app-details page on this system: the general settings page instead.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
