/*
 * Drives one IWacWebView for its host. loadUrl and loadHtml both go through create, which builds a
 * fresh WacWebViewContext, installs the clients, registers the bridge middlewares that apply to
 * the page and then dispatches the create event together with the actual load. The WebViewClient
 * and WebChromeClient subclasses forward page events to LifeCycleDispatcher and keep the host's
 * loading view and nav bar title in step. The host's resume and destroy reach the middlewares only
 * once a load has created the context.
 */
package com.android.wacai.webview.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.wacai.webview.ILoadingView;
import com.android.wacai.webview.IWacWebView;
import com.android.wacai.webview.LifeCycleDispatcher;
import com.android.wacai.webview.WacSslErrorHandler;
import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.WebViewHost;
import com.android.wacai.webview.bridge.JsBridge;
import com.android.wacai.webview.exception.WebError;
import com.android.wacai.webview.middleware.BridgeMiddleWare;
import com.android.wacai.webview.middleware.MiddlewareManager;

/**
 * Drives one web view for its host: runs the page events through the middlewares, keeps the nav
 * bar title and the loading view in step with the page, and connects the JS bridge.
 */
public class Controller {

    private final IWacWebView webView;
    /**
     * Null until the first load and replaced by every load; the inner clients always read the
     * current one.
     */
    private WacWebViewContext context;
    private String nameSpace;

    public Controller(IWacWebView webView) {
        this.webView = webView;
    }

    /**
     * A non-null postData sends the URL as a POST with that body.
     */
    public void loadUrl(WebViewHost host, String nameSpace, final String url, final byte[] postData) {
        // The load is handed as a runnable to create, which passes it to
        // LifeCycleDispatcher.dispatchCreate along with the create event.
        create(host, nameSpace, url, new Runnable() {
            @Override
            public void run() {
                // URL-load middlewares may take the first load over too; true means the web view
                // loads nothing.
                if (LifeCycleDispatcher.dispatchUrlLoad(context, url)) {
                    return;
                }
                if (postData != null) {
                    webView.postUrl(url, postData);
                } else {
                    webView.loadUrl(url);
                }
            }
        });
    }

    public void loadHtml(WebViewHost host, String nameSpace, final String html) {
        // With no URL there is no original URL, no nav bar check and no URL-load dispatch.
        create(host, nameSpace, null, new Runnable() {
            @Override
            public void run() {
                // The markup is loaded as UTF-8 text/html with a null base URL.
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            }
        });
    }

    private void create(WebViewHost host, String nameSpace, String url, Runnable load) {
        this.nameSpace = nameSpace;
        context = new WacWebViewContext(webView, host);
        // Stored before anything loads, so the domain lookup in MiddlewareManager, which falls
        // back to the original URL, already sees the page's domain.
        webView.setOriginalUrl(url);
        // New clients on each create, both bound to this Controller and reading its current
        // context.
        webView.setWebViewClient(new Client());
        webView.setWebChromeClient(new ChromeClient());
        JsBridge bridge = webView.getJsBridge();
        // Bridge actions are filtered by the domain of the URL just stored, so domain-limited
        // actions are registered only for matching pages.
        for (BridgeMiddleWare middleWare : MiddlewareManager.getInstance().getMiddleWares(BridgeMiddleWare.class, context)) {
            bridge.register(middleWare.getName(), middleWare.getHandler(), middleWare.needLogin());
        }
        // Attached only after every action is registered.
        bridge.attach(context);
        // Pages that draw their own bar ask for none with lanrovanClientNav=0.
        if (url != null && "0".equals(queryParameter(url, "lanrovanClientNav"))) {
            // For example "?lanrovanClientNav=0" hides the bar; "=1" or no parameter leaves it
            // shown.
            host.getNavBar().setVisibility(View.GONE);
        }
        LifeCycleDispatcher.dispatchCreate(context, load);
    }

    /**
     * Any parse failure, such as getQueryParameter on an opaque URI, becomes null, which keeps the
     * nav bar visible.
     */
    private static String queryParameter(String url, String name) {
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A resume before any load still resumes the web view but dispatches nothing.
     */
    public void onResume(WebViewHost host) {
        webView.onResume();
        if (context != null) {
            LifeCycleDispatcher.dispatchActive(context);
        }
    }

    public void onPause(WebViewHost host) {
        webView.onPause();
    }

    /**
     * Destroy middlewares run first so they can still reach the web view.
     */
    public void onDestroy(WebViewHost host) {
        if (context != null) {
            LifeCycleDispatcher.dispatchDestroy(context);
        }
        webView.destroy();
    }

    /**
     * Results of activities the host started for the page. The middlewares of this SDK get their
     * results through RxActivityResult, so nothing waits for them here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public WacWebViewContext getWebViewContext() {
        return context;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    /**
     * Empty titles are ignored, so a page without one keeps the previous title.
     */
    private void setTitle(String title) {
        if (!TextUtils.isEmpty(title) && context != null) {
            context.getHost().getNavBar().setTitle(title);
        }
    }

    private class Client extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // True tells WebView not to load the URL itself.
            return LifeCycleDispatcher.dispatchUrlLoad(context, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The loading view is shown before the start event, so start middlewares such as
            // ErrorPage's flag reset run with it already up.
            context.getHost().showLoadingMessage(null);
            LifeCycleDispatcher.dispatchPageStarted(context, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The title is read again from the view at finish, besides the update from
            // onReceivedTitle.
            context.getHost().hideLoading();
            setTitle(view.getTitle());
            LifeCycleDispatcher.dispatchPageFinished(context, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Code, description and URL are wrapped into one WebError for the error middlewares.
            LifeCycleDispatcher.dispatchError(context, failingUrl, new WebError(errorCode, description, failingUrl));
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The platform handler is wrapped so SSL-error middlewares can proceed or cancel
            // through it.
            LifeCycleDispatcher.dispatchSslError(context, new WacSslErrorHandler(handler), error);
        }
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The host may have no loading view, in which case progress is dropped.
            ILoadingView loadingView = context.getHost().getLoadingView();
            if (loadingView != null) {
                loadingView.onProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            setTitle(title);
        }

        @Override
        public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            LifeCycleDispatcher.dispatchFileChooser(context, new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri uri) {
                    // A null URI passes null, which WebView takes as a cancelled choice; otherwise
                    // a one-element array.
                    filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                }
            });
            // True claims the request, so the callback must be called once the dispatch yields a
            // result.
            return true;
        }
    }
}
