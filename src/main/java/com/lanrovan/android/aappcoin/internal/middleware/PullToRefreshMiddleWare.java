/*
 * Runs when the page's web view is created and reads the query of the URL the page was first
 * opened with. It can only turn refresh on, never off.
 */
package com.lanrovan.android.aappcoin.internal.middleware;

import android.net.Uri;

import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.middleware.IOnWebViewCreate;
import com.android.wacai.webview.middleware.Next;
import com.android.wacai.webview.middleware.Stop;

/**
 * Pages opened with jimiRefreshable=1 get pull-to-refresh.
 */
public class PullToRefreshMiddleWare implements IOnWebViewCreate {
    @Override
    public void onWebViewCreate(WacWebViewContext context, Stop stop, Next next) {
        String url = context.getWebView().getOriginalUrl();
        if (url != null && "1".equals(Uri.parse(url).getQueryParameter("jimiRefreshable"))) {
            context.getHost().setRefreshEnabled(true);
        }
        // Called on both branches so the remaining middlewares still get the creation event.
        next.proceed();
    }
}
