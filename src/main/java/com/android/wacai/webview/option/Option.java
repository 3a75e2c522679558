package com.android.wacai.webview.option;

/**
 * A set of web view options for domains.
 */
public interface Option {
}
