/*
 * Checks each link the payment page tries to load. The success link is never loaded; it ends the
 * host with RESULT_OK and no data, which the opening screen receives in onActivityResult.
 */
package com.lanrovan.android.aappcoin.internal.middleware;

import android.app.Activity;
import android.net.Uri;

import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.middleware.SimpleUrlLoadMiddleware;

/**
 * The payment page's success redirect (sxb_pay_success=1) closes the page with RESULT_OK.
 */
public class SXBPaySuccessMiddleWare extends SimpleUrlLoadMiddleware {
    @Override
    public boolean shouldOverrideUrlLoading(WacWebViewContext context, String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // The hierarchy check keeps getQueryParameter from throwing on opaque links.
        if (!uri.isHierarchical() || !"1".equals(uri.getQueryParameter("sxb_pay_success"))) {
            return false;
        }
        // The result is set before finishing so the caller receives it.
        context.getHost().setResult(Activity.RESULT_OK, null);
        context.getHost().finishHost();
        return true;
    }
}
