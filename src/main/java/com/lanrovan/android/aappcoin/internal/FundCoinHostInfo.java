/*
 * Answers the SDK's host-info questions from the UserManager singleton. Each call reads it afresh,
 * so the values follow login state without a cache. The debug and test flags are fixed to false,
 * and events are ignored.
 */
package com.lanrovan.android.aappcoin.internal;

import android.content.Context;
import android.text.TextUtils;

import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;

public class FundCoinHostInfo implements HostInfoExtractor, HostInfoUpdater {
    private Context context;
    private static final String TAG = "FundCoinHostInfo";

    public FundCoinHostInfo(Context context) {
        // The application context is kept so that a passed Activity is not held by this object.
        this.context = context.getApplicationContext();
    }

    @Override
    public long getUserId() {
        return UserManager.getInstance().getUserInfo().getUid();
    }

    @Override
    public String getUserName() {
        return UserManager.getInstance().getUserInfo().getUserName();
    }

    @Override
    public String getUserAccount() {
        String token = UserManager.getInstance().getToken();
        // Null and empty tokens both map to null for the caller.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        return UserManager.getInstance().getToken();
    }

    @Override
    public String getUserToken() {
        // Returns the refresh token, not the access token that getUserAccount returns.
        return UserManager.getInstance().getRefreshToken();
    }

    @Override
    public boolean isLoggedIn() {
        return UserManager.getInstance().isLoggedIn();
    }

    @Override
    public void logError(Throwable t) {
        Log.error(TAG, t.getMessage(), t);
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    /**
     * The app is built for the production servers; the debug-URL setting is what points it
     * elsewhere.
     */
    @Override
    public boolean isTestEnv() {
        return false;
    }

    @Override
    public void onEvent(int eventCode, String json) {

    }
}
