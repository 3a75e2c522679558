package com.android.wacai.webview.option;

/**
 * One web view option kept per domain, with values of type T.
 */
public interface OpUnit<T> {
}
