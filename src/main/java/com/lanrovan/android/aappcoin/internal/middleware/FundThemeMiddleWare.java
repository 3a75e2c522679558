/*
 * On web view creation, switches the nav bar to the white style when the original URL is on the
 * app's own hosts, then always continues the chain.
 */
package com.lanrovan.android.aappcoin.internal.middleware;

import android.net.Uri;

import com.android.wacai.webview.NavBarOption;
import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.middleware.IOnWebViewCreate;
import com.android.wacai.webview.middleware.Next;
import com.android.wacai.webview.middleware.Stop;
import com.lanrovan.lib.common.sdk.SDKManager;

public class FundThemeMiddleWare implements IOnWebViewCreate {
    @Override
    public void onWebViewCreate(WacWebViewContext context, Stop stop, Next next) {
        try {
            String url = context.getWebView().getOriginalUrl();
            Uri uri = Uri.parse(url);

            if (isOwnHostUri(uri)) {
                context.getHost().getNavBar().getHelper().setStyle(NavBarOption.Style.WHITE);
            }
        } catch (Exception ignored) {

        }
        next.proceed();
    }

    private boolean isOwnHostUri(Uri uri) {
        if (uri == null || uri.getHost() == null) {
            return false;
        }
        // endsWith matches any host that ends in the suffix, so subdomains count; in debug mode
        // every host counts.
        return SDKManager.getInstance().getHostInfo().isDebugMode() || uri.getHost().endsWith("finance.example");
    }
}
