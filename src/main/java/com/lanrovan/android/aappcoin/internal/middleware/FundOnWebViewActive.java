/*
 * Each time the web view becomes active, calls the page's wacClient_callback with status 1 and
 * then continues the chain; the try/catch means pages without that function raise nothing.
 */
package com.lanrovan.android.aappcoin.internal.middleware;

import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.middleware.IOnWebViewActive;
import com.android.wacai.webview.middleware.Next;
import com.android.wacai.webview.middleware.Stop;

public class FundOnWebViewActive implements IOnWebViewActive {
    @Override
    public void onWebViewActive(final WacWebViewContext context, Stop stop, Next next) {
        context.getWebView().evaluateJavascript("javascript:try{wacClient_callback({status: 1});}catch (error) {}", null);
        next.proceed();
    }
}
