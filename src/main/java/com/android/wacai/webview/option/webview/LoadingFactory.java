package com.android.wacai.webview.option.webview;

import com.android.wacai.webview.ILoadingView;
import com.android.wacai.webview.WacWebViewContext;

/**
 * Makes the loading view of a page.
 */
public interface LoadingFactory {

    ILoadingView createLoadingView(WacWebViewContext context);

    ILoadingView.Style getStyle();

    void release(WacWebViewContext context);
}
