package com.lanrovan.android.aappcoin.internal.sdk;

import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;

/**
 * The app's credentials for the share SDK, one per channel. As the share SDK reads them, the token
 * is the channel's app id and, for WeChat, the open id is the app secret. This build has no
 * registered channel apps, so the ids below are placeholders.
 */
public class FundAuthInfo implements IAuthInfo {

    private static final String QQ_APP_ID = "qq-app-id";
    private static final String WEIXIN_APP_ID = "wx-app-id";
    private static final String WEIXIN_APP_SECRET = "wx-app-secret";

    private final AuthType authType;
    private final String token;
    private final String openId;

    private FundAuthInfo(AuthType authType, String token, String openId) {
        this.authType = authType;
        this.token = token;
        this.openId = openId;
    }

    /**
     * QQ, WeChat and Moments have credentials; any other type gives null.
     */
    public static IAuthInfo getAuthInfo(AuthType authType) {
        switch (authType) {
            case TYPE_QQ:
                return new FundAuthInfo(authType, QQ_APP_ID, null);
            case TYPE_WEIXIN:
            case TYPE_WEIXIN_CIRCLE:
                return new FundAuthInfo(authType, WEIXIN_APP_ID, WEIXIN_APP_SECRET);
            default:
                return null;
        }
    }

    @Override
    public AuthType getAuthType() {
        return authType;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getOpenId() {
        return openId;
    }

    @Override
    public String getUserId() {
        return null;
    }
}
