package com.android.wacai.webview.middleware;

/**
 * Ends the middleware chain: no later middleware and no default action of the SDK runs.
 */
public interface Stop {
    void stop();
}
