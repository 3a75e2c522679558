/*
 * Abstracts the web view the SDK drives, so that middlewares and hosts use one interface for
 * loading, navigation, lifecycle and client hooks. It also gives them the view's settings, its JS
 * bridge and the view itself.
 */
package com.android.wacai.webview;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.android.wacai.webview.bridge.JsBridge;

/**
 * The SDK's web view. WacWebView implements it on android.webkit.WebView.
 */
public interface IWacWebView {

    View getView();

    Context getContext();

    WebSettings getSetting();

    JsBridge getJsBridge();

    void loadUrl(String url);

    void postUrl(String url, byte[] postData);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    /**
     * The URL the host asked for first, known from the moment the page is created.
     */
    String getOriginalUrl();

    /**
     * Overrides what getOriginalUrl returns; WacWebView falls back to WebView's own value while
     * this is null.
     */
    void setOriginalUrl(String url);

    String getUrl();

    String getTitle();

    boolean canGoBack();

    void goBack();

    void reload();

    void onResume();

    void onPause();

    void destroy();

    void setWebViewClient(WebViewClient client);

    void setWebChromeClient(WebChromeClient client);

    void setWebViewScrollChangeListener(OnScrollChangeListener listener);

    /**
     * Receives the web view's scroll position changes: the new left and top offsets, then the old
     * ones.
     */
    interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
