package com.android.wacai.webview.middleware;

import com.android.wacai.webview.WacWebViewContext;

/**
 * Called before a URL is loaded, for the first load and for every navigation. Returning true
 * takes the load over: the web view does not load the URL and later middlewares are skipped.
 */
public interface IOnWebViewUrlLoad extends IMiddleWare {
    boolean onUrlLoad(WacWebViewContext context, String url, Stop stop);
}
