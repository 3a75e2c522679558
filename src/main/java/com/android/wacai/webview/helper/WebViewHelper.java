package com.android.wacai.webview.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.wacai.webview.app.WacWebViewActivity;

/**
 * Intents and URL checks for web pages.
 */
public class WebViewHelper {

    /**
     * True for an http, https or file URL with a host or path.
     */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return !TextUtils.isEmpty(uri.getHost());
        }
        return "file".equalsIgnoreCase(scheme) && !TextUtils.isEmpty(uri.getPath());
    }

    public static Intent buildIntent(Context context, String url) {
        Intent intent = new Intent(context, WacWebViewActivity.class);
        intent.putExtra("from_url", url);
        return intent;
    }
}
