/*
 * Extends the platform WebView to satisfy IWacWebView, inheriting most interface methods as they
 * are. It adds the settings accessor, the JS bridge, an overridable original URL and a scroll
 * listener. The constructor configures the settings and creates the bridge but does not attach it
 * to any page context.
 */
package com.android.wacai.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.wacai.webview.bridge.JsBridge;

/**
 * The web view WebViewSDK's default factory makes: JavaScript, DOM storage and file access (for
 * offline pages) on, the JS bridge installed, scroll changes reported to the host.
 */
public class WacWebView extends WebView implements IWacWebView {

    private final JsBridge jsBridge;
    private IWacWebView.OnScrollChangeListener scrollChangeListener;
    private String originalUrl;

    @SuppressLint("SetJavaScriptEnabled")
    public WacWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // The bridge keeps this view to run scripts; attach must still be called with the page
        // context before page calls reach the handlers.
        jsBridge = new JsBridge(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public WebSettings getSetting() {
        return getSettings();
    }

    @Override
    public JsBridge getJsBridge() {
        return jsBridge;
    }

    @Override
    public String getOriginalUrl() {
        // Falls back to WebView's own original URL until setOriginalUrl supplies a non-null value.
        return originalUrl != null ? originalUrl : super.getOriginalUrl();
    }

    @Override
    public void setOriginalUrl(String url) {
        originalUrl = url;
    }

    @Override
    public void setWebViewScrollChangeListener(IWacWebView.OnScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Positions are passed on after WebView's own handling; when no listener is set, they are
        // simply dropped.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
