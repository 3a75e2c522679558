package com.android.wacai.webview.middleware;

import android.net.http.SslError;
import android.webkit.ValueCallback;

import com.android.wacai.webview.WacSslErrorHandler;
import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.exception.WebError;

/**
 * Page lifecycle middleware. Every method passes the event on unchanged; subclasses override the
 * ones they handle.
 */
public abstract class LifeCycleMiddleWareEx implements IOnWebViewPageFinish {

    public void onPageStarted(WacWebViewContext context, String url, Stop stop, Next next) {
        next.proceed();
    }

    @Override
    public void onPageFinished(WacWebViewContext context, String url, Stop stop, Next next) {
        next.proceed();
    }

    public void onError(WacWebViewContext context, WebError error, Stop stop, Next next) {
        next.proceed();
    }

    /**
     * Returns true when the middleware has answered the handler (proceed or cancel).
     */
    public boolean onReceivedSslError(WacWebViewContext context, WacSslErrorHandler handler, SslError error, Stop stop) {
        return false;
    }

    public void showFileChooser(WacWebViewContext context, ValueCallback callback, Stop stop, Next next) {
        next.proceed();
    }
}
