/*
 * Checks each link before the web view loads it. When the query asks for the system browser, it
 * starts a browsable ACTION_VIEW intent from the host activity. True tells the web view the link
 * was taken; false lets the page load it as usual.
 */
package com.lanrovan.android.aappcoin.internal.middleware;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.middleware.SimpleUrlLoadMiddleware;

/**
 * Links marked jimiOpenBrowser=1 open in the system browser instead of the page.
 */
public class JumpSystemBrowserMiddleWare extends SimpleUrlLoadMiddleware {
    @Override
    public boolean shouldOverrideUrlLoading(WacWebViewContext context, String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Opaque links such as mailto: have no query, and getQueryParameter throws on them, so
        // they are filtered out first.
        if (!uri.isHierarchical() || !"1".equals(uri.getQueryParameter("jimiOpenBrowser"))) {
            return false;
        }
        Activity activity = context.getHost().getHostActivity();
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app can view the link, so false lets the page load it itself.
            return false;
        }
        return true;
    }
}
