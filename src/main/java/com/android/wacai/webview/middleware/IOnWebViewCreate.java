package com.android.wacai.webview.middleware;

import com.android.wacai.webview.WacWebViewContext;

/**
 * Called once the web view and its host exist, before the first URL loads.
 */
public interface IOnWebViewCreate extends IMiddleWare {
    void onWebViewCreate(WacWebViewContext context, Stop stop, Next next);
}
