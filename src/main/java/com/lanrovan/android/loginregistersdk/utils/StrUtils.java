/*
 * Turns a possibly null char sequence into a String, with null becoming an empty string.
 */
package com.lanrovan.android.loginregistersdk.utils;

public final class StrUtils {

    private StrUtils() {
    }

    public static String nullToEmpty(CharSequence text) {
        return text == null ? "" : text.toString();
    }
}
