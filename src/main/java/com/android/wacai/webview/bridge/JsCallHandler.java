package com.android.wacai.webview.bridge;

import com.android.wacai.webview.WacWebViewContext;

import org.json.JSONObject;

/**
 * Answers one JS bridge action. The answer goes back through the callback, at once or later.
 */
public interface JsCallHandler {
    void handle(WacWebViewContext context, JSONObject params, JsResponseCallback callback);
}
