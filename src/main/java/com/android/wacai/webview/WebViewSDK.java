package com.android.wacai.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.wacai.webview.helper.WebViewHelper;

/**
 * Entry of the web view SDK: opens web pages and makes the web views that hosts show.
 */
public class WebViewSDK {

    private static final WebViewSDK INSTANCE = new WebViewSDK();

    private Context context;
    private final WebViewFactory webViewFactory = new WebViewFactory() {
        @Override
        public IWacWebView createWebView(Context context) {
            return new WacWebView(context);
        }
    };

    private WebViewSDK() {
    }

    public static WebViewSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the application context; called by WebViewSDKLauncher and by the first open().
     */
    public static synchronized void init(Context context) {
        if (INSTANCE.context == null && context != null) {
            INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * A host calls this before it asks for a web view.
     */
    public static void checkInit() {
        if (INSTANCE.context == null) {
            throw new IllegalStateException("WebViewSDK is not initialised");
        }
    }

    /**
     * Opens the URL in a new web page screen.
     */
    public static void open(Context context, String url) {
        init(context);
        Intent intent = WebViewHelper.buildIntent(context, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public Context getContext() {
        return context;
    }

    public WebViewFactory getWebViewFactory() {
        return webViewFactory;
    }
}
