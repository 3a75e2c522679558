package com.android.wacai.webview;

/**
 * The blank page a host passes through before the real one (e.g. to post a form). Coming back to
 * it a second time means the user went back past the real page.
 */
public class ProxyPage {

    static final String URL = "about:blank";

    public static boolean isProxyUrl(String url) {
        return URL.equals(url);
    }
}
