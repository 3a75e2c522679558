package com.android.wacai.webview.middleware;

import com.android.wacai.webview.WacWebViewContext;

/**
 * URL-load middleware with one decision: true from shouldOverrideUrlLoading takes the load over.
 */
public abstract class SimpleUrlLoadMiddleware implements IOnWebViewUrlLoad {

    public abstract boolean shouldOverrideUrlLoading(WacWebViewContext context, String url);

    @Override
    public boolean onUrlLoad(WacWebViewContext context, String url, Stop stop) {
        if (shouldOverrideUrlLoading(context, url)) {
            stop.stop();
            return true;
        }
        return false;
    }
}
