/*
 * Checks a web view URL for a token_failure query parameter. When it equals "1", logs the user out
 * from the host activity, shows the login-expired toast and opens the main activity.
 */
package com.lanrovan.android.aappcoin.util;

import android.net.Uri;
import android.text.TextUtils;

import com.android.wacai.webview.WacWebViewContext;
import com.lanrovan.android.aappcoin.Frame;
import com.lanrovan.lib.common.sdk.SDKManager;

public class WebviewUtil {

    /**
     * Returns true only when it handled a failure, as for a URL ending ?token_failure=1. An empty
     * url, any other value, a missing parameter or any thrown exception gives false.
     */
    public static boolean handleTokenFailure(WacWebViewContext webViewContext, String url) {
        if (TextUtils.isEmpty(url))
            return false;

        try {
            Uri uri = Uri.parse(url);
            String param = uri.getQueryParameter("token_failure");
            if ("1".equals(param)) {
                UserCenterHelper.logout(webViewContext.getHost().getHostActivity());
                Frame.getInstance().showLoginExpiredToast();
                IntentHelper.startMainActivity(SDKManager.getInstance().getContext());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
