package com.android.wacai.webview.exception;

/**
 * A page load error: the WebViewClient error code, its description and the failing URL.
 */
public class WebError extends Exception {

    private final int code;
    private final String url;

    public WebError(int code, String description, String url) {
        super(description);
        this.code = code;
        this.url = url;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
