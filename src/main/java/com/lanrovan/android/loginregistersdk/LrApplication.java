package com.lanrovan.android.loginregistersdk;

import android.content.Context;

import com.lanrovan.lib.common.sdk.SDKManager;
import com.soltabex.share.AuthResult;

/**
 * The SDK's access to the host: its context, strings and toasts (through UserCenter's toaster).
 */
public final class LrApplication {

    private static final LrApplication instance = new LrApplication();

    private AuthResult lastAuthResult;

    public static LrApplication getInstance() {
        return instance;
    }

    private LrApplication() {
    }

    public static Context getContext() {
        return SDKManager.getInstance().getContext();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    public static void showToast(String message) {
        UserCenter.getInstance().getToaster().show(getContext(), message);
    }

    /**
     * Keeps the last third-party authorisation, so the login that follows it can be traced.
     */
    public void onAuthResult(AuthResult authResult) {
        this.lastAuthResult = authResult;
    }
}
