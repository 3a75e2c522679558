package com.lanrovan.android.aappcoin.internal.middleware;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.middleware.SimpleUrlLoadMiddleware;
import com.lanrovan.lib.link.UrlDistributor;

import java.net.URISyntaxException;

/**
 * Links with an app scheme (weixin://, alipays://, tel:, intent:, ...) go to the app that handles
 * them; the web view never loads them. The app's own links (those UrlDistributor has a processor
 * for) are handled by the app first.
 */
public class JumpThirdAppMiddleWare extends SimpleUrlLoadMiddleware {
    @Override
    public boolean shouldOverrideUrlLoading(WacWebViewContext context, String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || isWebScheme(scheme.toLowerCase())) {
            return false;
        }
        Activity activity = context.getHost().getHostActivity();
        if (activity == null) {
            return true;
        }
        if (UrlDistributor.distribute(activity, url, null) != null) {
            return true;
        }
        try {
            Intent intent = "intent".equalsIgnoreCase(scheme)
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            activity.startActivity(intent);
        } catch (URISyntaxException | ActivityNotFoundException | SecurityException e) {
            // no app takes it; the page stays where it is
        }
        return true;
    }

    private static boolean isWebScheme(String scheme) {
        return scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                || scheme.equals("about") || scheme.equals("data") || scheme.equals("javascript");
    }
}
