package com.android.wacai.webview;

import android.content.Context;

/**
 * Makes the web view a host shows.
 */
public interface WebViewFactory {
    IWacWebView createWebView(Context context);
}
