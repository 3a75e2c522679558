/*
 * Wraps the platform SslErrorHandler so that only the first proceed or cancel reaches it and every
 * later call is dropped. Both methods lock the wrapper, so two threads cannot answer twice.
 */
package com.android.wacai.webview;

import android.webkit.SslErrorHandler;

/**
 * The WebView's SSL error handler, answered at most once.
 */
public class WacSslErrorHandler {

    private final SslErrorHandler handler;
    private boolean answered;

    public WacSslErrorHandler(SslErrorHandler handler) {
        this.handler = handler;
    }

    public synchronized void proceed() {
        if (!answered) {
            answered = true;
            handler.proceed();
        }
    }

    public synchronized void cancel() {
        if (!answered) {
            answered = true;
            handler.cancel();
        }
    }
}
