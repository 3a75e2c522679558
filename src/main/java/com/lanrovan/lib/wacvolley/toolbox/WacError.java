package com.lanrovan.lib.wacvolley.toolbox;

import com.android.volley.VolleyError;

/**
 * A failed request; the cause is Volley's error.
 */
public class WacError extends Exception {
    public WacError(VolleyError cause) {
        super(cause);
    }
}
