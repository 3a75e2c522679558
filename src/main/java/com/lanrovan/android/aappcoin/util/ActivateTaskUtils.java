package com.lanrovan.android.aappcoin.util;

import com.lanrovan.android.trinitymanage.TrinityManage;

/**
 * Tasks that send device data and so start only once the user has agreed to the privacy policy
 * (SdkInitHelper.activateTasks checks that): fetching the app's trinity config tasks.
 */
public class ActivateTaskUtils {

    public static void activate() {
        TrinityManage.getInstance().getGroupTask().fetchAll(null);
    }
}
