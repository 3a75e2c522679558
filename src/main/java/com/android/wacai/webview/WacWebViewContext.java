package com.android.wacai.webview;

import java.util.HashMap;
import java.util.Map;

/**
 * What a middleware gets for one web page: the web view, the screen that hosts it and a small
 * store of flags that lives as long as the page.
 */
public class WacWebViewContext {

    private final IWacWebView webView;
    private final WebViewHost host;
    private final Store store = new Store();

    public WacWebViewContext(IWacWebView webView, WebViewHost host) {
        this.webView = webView;
        this.host = host;
    }

    public IWacWebView getWebView() {
        return webView;
    }

    public WebViewHost getHost() {
        return host;
    }

    public Store getStore() {
        return store;
    }

    /**
     * Flags kept per page by the middlewares.
     */
    public static class Store {
        private final Map<String, Boolean> values = new HashMap<>();

        public synchronized void put(String key, boolean value) {
            values.put(key, value);
        }

        public synchronized boolean getBoolean(String key, boolean defaultValue) {
            Boolean value = values.get(key);
            return value == null ? defaultValue : value;
        }
    }
}
