/*
 * Hands each URL load to WebviewUtil.handleTokenFailure and returns its boolean unchanged as the
 * override decision for that URL.
 */
package com.lanrovan.android.aappcoin.internal.middleware;

import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.middleware.SimpleUrlLoadMiddleware;
import com.lanrovan.android.aappcoin.util.WebviewUtil;

public class FundTokenFailureMiddleware extends SimpleUrlLoadMiddleware {
    @Override
    public boolean shouldOverrideUrlLoading(WacWebViewContext context, String url) {
        return WebviewUtil.handleTokenFailure(context, url);
    }
}
