package com.android.wacai.webview.bridge;

/**
 * Sends the answer of a JS bridge call back to the page.
 */
public interface JsResponseCallback {
    void respond(String response);
}
