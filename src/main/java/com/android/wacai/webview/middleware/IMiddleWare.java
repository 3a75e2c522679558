package com.android.wacai.webview.middleware;

/**
 * Marker of everything that MiddlewareManager accepts. The lifecycle interfaces extend it; the
 * manager sorts each registered middleware by the interfaces it implements.
 */
public interface IMiddleWare {
}
