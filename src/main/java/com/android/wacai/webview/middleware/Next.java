package com.android.wacai.webview.middleware;

/**
 * Hands the event on to the next middleware (or to the SDK's default action after the last one).
 * It may be called later, from a callback, to resume an asynchronous chain.
 */
public interface Next {
    void proceed();
}
