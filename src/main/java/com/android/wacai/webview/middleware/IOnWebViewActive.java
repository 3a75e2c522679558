package com.android.wacai.webview.middleware;

import com.android.wacai.webview.WacWebViewContext;

/**
 * Called each time the host of the web view comes to the front (resume).
 */
public interface IOnWebViewActive extends IMiddleWare {
    void onWebViewActive(WacWebViewContext context, Stop stop, Next next);
}
