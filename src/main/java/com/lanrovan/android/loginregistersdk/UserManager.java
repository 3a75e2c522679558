/*
 * Holds the process-wide current user as one WacUserInfo, filled from stored data at construction
 * and updated in place, so references returned by getUserInfo stay current. Login state is read
 * from its token. Token refreshes, logout and whole-record replacement all go through this
 * singleton.
 */
package com.lanrovan.android.loginregistersdk;

import android.text.TextUtils;

import com.lanrovan.android.loginregistersdk.model.LrRefreshTokenResp;
import com.lanrovan.android.neutron.utils.StringUtils;
import com.lanrovan.lib.common.sdk.SDKManager;

public final class UserManager {

    private final static UserManager instance = new UserManager();

    private WacUserInfo userInfo;

    // 指定开发者传入的头像监听回调
    private ILrHeadPicListener headPicListener;

    private boolean syncing;

    private boolean passwordLogin;

    public void setPasswordLogin(boolean passwordLogin) {
        this.passwordLogin = passwordLogin;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public static UserManager getInstance() {
        return instance;
    }

    private UserManager() {
        userInfo = new WacUserInfo();
        // When load returns null the defaults stand, so the token is empty and isLoggedIn is
        // false.
        final WacUserInfo stored = WacUserInfo.load();
        if (stored != null) {
            userInfo.copyFrom(stored);
        }
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(userInfo.token);
    }


    public WacUserInfo getUserInfo() {
        return userInfo;
    }

    public String getToken() {
        return userInfo.token;
    }

    public String getRefreshToken() {
        return userInfo.refreshToken;
    }

    public void updateToken(LrRefreshTokenResp response) {
        if (response == null)
            return;

        if (response.isSuccess()) {
            // A refresh is applied only while a token exists, so a result arriving after logout,
            // which empties the token, does not sign the user back in.
            if (!StringUtils.isEmpty(userInfo.token)) {
                userInfo.token = response.token;
                userInfo.refreshToken = response.refreshToken;
                // tokenTime records the local time of the refresh next to the server's expiry
                // values.
                userInfo.tokenTime = System.currentTimeMillis();
                userInfo.tokenExpire = response.tokenExpire;
                userInfo.refreshTokenExpire = response.refreshTokenExpire;
                userInfo.save();
                LrRefreshTokenObserver.getInstance().notifyRefreshed();
            }
        }
    }

    public void logout() {
        userInfo.logout();
        SDKManager.getInstance().notifyUserLogout();
    }

    public void setUserInfo(WacUserInfo info) {
        if (info == null) {
            return;
        }
        // Copied into the existing object rather than replacing it, then queued for saving.
        userInfo.copyFrom(info);
        userInfo.save();
    }

    public ILrHeadPicListener getHeadPicListener() {
        return headPicListener;
    }

    public void setHeadPicListener(ILrHeadPicListener headPicListener) {
        this.headPicListener = headPicListener;
    }
}
