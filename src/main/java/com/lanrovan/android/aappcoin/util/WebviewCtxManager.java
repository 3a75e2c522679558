/*
 * An eagerly created singleton holding a count that starts at 0 and a ready flag that starts
 * false.
 */
package com.lanrovan.android.aappcoin.util;

public class WebviewCtxManager {
    private static WebviewCtxManager instance = new WebviewCtxManager();
    private int count = 0;
    private Boolean ready = false;

    private WebviewCtxManager() {
    }

}
