package com.lanrovan.android.loginregistersdk;

import android.util.Log;

/**
 * Told when the user id changes (login, logout, a new anonymous id). The host learns of login and
 * logout through SDKManager, so this only logs.
 */
public class LrOnUserChangeWrap {

    private static final String TAG = "LrOnUserChangeWrap";

    public void onUserChange(String oldUuid, String newUuid) {
        Log.d(TAG, "user changed: " + oldUuid + " -> " + newUuid);
    }
}
