package com.lanrovan.android.aappcoin.internal.sdk;

import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.util.NeutronUtils;

/**
 * The app's credentials for the share SDK, one per channel. As the share SDK reads them, the token
 * is the channel's app id and, for WeChat, the open id is the app secret. This build has no
 * registered channel apps, so the ids below are placeholders.
 */
public class FundAuthInfo {

    private static final String QQ_APP_ID = "qq-app-id";
    private static final String WEIXIN_APP_ID = "wx-app-id";
    private static final String WEIXIN_APP_SECRET = "wx-app-secret";

    /**
     * QQ, WeChat and Moments have credentials; any other type gives null.
     */
    public static IAuthInfo getAuthInfo(AuthType authType) {
        switch (authType) {
            case TYPE_QQ:
                return new NeutronUtils.AuthInfo(authType, QQ_APP_ID, null, null);
            case TYPE_WEIXIN:
            case TYPE_WEIXIN_CIRCLE:
                return new NeutronUtils.AuthInfo(authType, WEIXIN_APP_ID, WEIXIN_APP_SECRET, null);
            default:
                return null;
        }
    }
}
