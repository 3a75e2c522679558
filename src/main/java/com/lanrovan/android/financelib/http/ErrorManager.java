package com.lanrovan.android.financelib.http;

import com.lanrovan.lib.wacvolley.toolbox.WacError;

/**
 * Turns a failed request into the Throwable that Rx subscribers get.
 */
public class ErrorManager {

    /**
     * The Volley error itself (a business error, a parse error, a timeout, ...), so subscribers
     * can tell them apart; the WacError when it wraps none.
     */
    public static Throwable toThrowable(WacError error) {
        if (error.getVolleyError() != null) {
            return error.getVolleyError();
        }
        return error;
    }
}
