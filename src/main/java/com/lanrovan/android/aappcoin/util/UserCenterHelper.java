package com.lanrovan.android.aappcoin.util;

import android.app.Activity;

import com.lanrovan.android.neutronbridge.NeutronProviders;

public class UserCenterHelper {
    public static void logout(Activity activity) {
        // There is no callback, so the caller is not told when logout finishes.
        NeutronProviders.of(activity).open("nt://sdk-user/logout", activity, null);
    }
}
