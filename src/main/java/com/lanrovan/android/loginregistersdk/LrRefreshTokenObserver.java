package com.lanrovan.android.loginregistersdk;

import android.util.Log;

/**
 * Told when a token refresh ends. Nothing in the app listens for it, so it only logs.
 */
public final class LrRefreshTokenObserver {

    private static final String TAG = "LrRefreshTokenObserver";

    private static final LrRefreshTokenObserver instance = new LrRefreshTokenObserver();

    public static LrRefreshTokenObserver getInstance() {
        return instance;
    }

    private LrRefreshTokenObserver() {
    }

    public void notifyRefreshed() {
        Log.d(TAG, "token refreshed");
    }

    public void notifyRefreshFailed() {
        Log.d(TAG, "token refresh failed");
    }
}
