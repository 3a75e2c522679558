package com.android.wacai.webview.middleware;

import com.android.wacai.webview.WacWebViewContext;

/**
 * Called when a page has finished loading.
 */
public interface IOnWebViewPageFinish extends IMiddleWare {
    void onPageFinished(WacWebViewContext context, String url, Stop stop, Next next);
}
