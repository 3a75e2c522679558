/*
 * Tracks page-load state in the context store and decides how SSL errors are handled.
 * onPageStarted marks a load as running and lets a proxy URL load only once per store; a repeat
 * visit finishes the host. onError passes an error on only while that flag is set and then clears
 * it, so later errors for the same load are stopped. onReceivedSslError proceeds or cancels based
 * on the whitelist, hosts the user already accepted, or a confirmation dialog. sslDialogShowing
 * keeps a second dialog from opening while one is up.
 */
package com.android.wacai.webview.middleware.internal;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.WebViewClient;

import com.android.wacai.webview.LifeCycleDispatcher;
import com.android.wacai.webview.ProxyPage;
import com.android.wacai.webview.R;
import com.android.wacai.webview.SSlErrorWhiteListManager;
import com.android.wacai.webview.WacSslErrorHandler;
import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.exception.WebError;
import com.android.wacai.webview.middleware.IOnWebViewPageFinish;
import com.android.wacai.webview.middleware.LifeCycleMiddleWareEx;
import com.android.wacai.webview.middleware.Next;
import com.android.wacai.webview.middleware.Stop;
import com.android.wacai.webview.widget.WacCustomDialog;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLException;

public class PageLoadMiddleWare extends LifeCycleMiddleWareEx implements IOnWebViewPageFinish {
    private final String proxyLoadedKey = "IS_PROXY_URL_LOADED";
    private final String loadingKey = "is_loading";
    // Hosts for which the user chose to continue despite an SSL error
    private static final Set<String> sslErrorIgnoredHosts = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Holds the handshake failure made when the user cancels the SSL dialog; each new page start
     * clears it.
     */
    private WebError lastError;
    boolean sslDialogShowing;

    @Override
    public void onPageStarted(WacWebViewContext context, String url, Stop abort, Next next) {
        // This flag gates onError, which passes on only the first error after each page start.
        context.getStore().put(loadingKey, true);
        lastError = null;
        if (ProxyPage.isProxyUrl(url)) {
            // Example: the first proxy URL sets the key and proceeds; a later start with a proxy
            // URL in the same store finishes the host and stops the chain.
            if (context.getStore().getBoolean(proxyLoadedKey, false)) {
                context.getHost().finishHost();
                abort.stop();
                return;
            } else {
                context.getStore().put(proxyLoadedKey, true);
            }
        }
        next.proceed();
    }

    @Override
    public void onError(WacWebViewContext context, WebError error, Stop end, Next next) {
        // With no load running, the error is swallowed and later middlewares never see it.
        if (!context.getStore().getBoolean(loadingKey, false)) {
            end.stop();
            return;
        }
        context.getStore().put(loadingKey, false);
        next.proceed();
    }

    @Override
    public boolean onReceivedSslError(final WacWebViewContext context, final WacSslErrorHandler handler, final SslError error, Stop stop) {
        // Every branch returns true and stops the chain, so this method alone settles each SSL
        // error.
        if (context.getHost().isHostFinishing() || error == null || error.getUrl() == null) {
            handler.cancel();
            stop.stop();
            return true;
        }
        if (SSlErrorWhiteListManager.getInstance().isInWhiteList(error.getUrl())) {
            handler.proceed();
            stop.stop();
            return true;
        }
        // Only errors outside the whitelist are logged, before the per-host and dialog checks.
        SDKManager.getInstance().getHostInfoUpdater().logError(new SSLException(error.toString()));
        Uri uri = Uri.parse(error.getUrl());
        final String host = uri.getHost();
        if (host != null && sslErrorIgnoredHosts.contains(host)) {
            handler.proceed();
            stop.stop();
            return true;
        }
        // A second SSL error arriving while the dialog is open is cancelled at once, not queued.
        if (sslDialogShowing) {
            handler.cancel();
            stop.stop();
            return true;
        }
        Context hostActivity = context.getHost().getHostActivity();
        WacCustomDialog dialog = new WacCustomDialog(hostActivity,
                hostActivity.getString(R.string.webv_dig_repay_title),
                uri.getHost() + hostActivity.getString(R.string.webv_ssl_error_message), false);
        // Not cancelable, so the dialog closes only through its buttons; the dismiss listener
        // still resets the flag.
        dialog.setCancelable(false);
        dialog.setConfirmText(hostActivity.getString(R.string.webv_confirm_goon));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sslDialogShowing = false;
            }
        });
        dialog.setClickListener(new WacCustomDialog.DialogClick() {
            @Override
            public void onCancel() {
                handler.cancel();
                sslDialogShowing = false;
                // The cancel path is sent through LifeCycleDispatcher as a failed handshake error,
                // so it runs through the normal error handling, onError included.
                lastError = new WebError(WebViewClient.ERROR_FAILED_SSL_HANDSHAKE, error.toString(), error.getUrl());
                LifeCycleDispatcher.dispatchError(context, lastError.getUrl(), lastError);
            }

            @Override
            public void onConfirm() {
                // When the URL has no host, this error proceeds but nothing is remembered, so the
                // next error asks again.
                if (host != null) {
                    sslErrorIgnoredHosts.add(host);
                }
                sslDialogShowing = false;
                handler.proceed();
            }
        });
        dialog.show();
        // The flag is set before returning, so any SSL error that follows while the dialog is open
        // takes the cancel branch above.
        sslDialogShowing = true;
        stop.stop();
        return true;
    }
}
