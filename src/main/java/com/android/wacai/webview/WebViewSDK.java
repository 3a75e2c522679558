package com.android.wacai.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.wacai.webview.helper.WebViewHelper;
import com.android.wacai.webview.middleware.MiddlewareManager;
import com.android.wacai.webview.middleware.internal.OpenFileChooseMiddleWare;
import com.android.wacai.webview.middleware.internal.PageLoadMiddleWare;
import com.android.wacai.webview.option.AppOption;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.io.File;

/**
 * Entry of the web view SDK: opens web pages and makes the web views that hosts show.
 */
public class WebViewSDK {

    private static final WebViewSDK INSTANCE = new WebViewSDK();

    private Context context;
    private boolean middleWaresInstalled;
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
     * Sets the application context, installs the SDK's own middlewares (page load and SSL
     * errors, file chooser, the app domain's options) ahead of the app's; called by
     * WebViewSDKLauncher and by the first open().
     */
    public static synchronized void init(Context context) {
        if (INSTANCE.context == null && context != null) {
            INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (INSTANCE.context != null && !INSTANCE.middleWaresInstalled) {
            INSTANCE.middleWaresInstalled = true;
            MiddlewareManager.getInstance().register(new PageLoadMiddleWare());
            MiddlewareManager.getInstance().register(new OpenFileChooseMiddleWare());
            AppOption.getInstance().applyDomainOptions();
        }
    }

    /**
     * A host calls this before it asks for a web view; without a launcher the SDK takes the
     * host's context from SDKManager.
     */
    public static void checkInit() {
        if (INSTANCE.context == null) {
            init(SDKManager.getInstance().getContext());
        }
        if (INSTANCE.context == null) {
            throw new IllegalStateException("WebViewSDK is not initialised");
        }
    }

    /**
     * Opens the URL in a new web page screen; a file path (an offline page) as its file: URL.
     */
    public static void open(Context context, String url) {
        init(context);
        Intent intent = WebViewHelper.buildIntent(context,
                url != null && url.startsWith("/") ? Uri.fromFile(new File(url)).toString() : url);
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
