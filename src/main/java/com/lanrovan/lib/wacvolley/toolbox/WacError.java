package com.lanrovan.lib.wacvolley.toolbox;

import com.android.volley.VolleyError;
import com.lanrovan.lib.wacvolley.builder.JsonObjectRequestBuilder;

/**
 * A failed request: wraps the Volley error, which is also its cause.
 */
public class WacError extends Exception {
    private final VolleyError volleyError;

    public WacError(VolleyError volleyError) {
        super(volleyError == null ? null : volleyError.getMessage(), volleyError);
        this.volleyError = volleyError;
    }

    public VolleyError getVolleyError() {
        return volleyError;
    }

    /**
     * The server's business code for a business error, else the HTTP status, else -1 (no answer).
     */
    public int getErrCode() {
        if (volleyError instanceof JsonObjectRequestBuilder.BusinessError) {
            return ((JsonObjectRequestBuilder.BusinessError) volleyError).getCode();
        }
        if (volleyError != null && volleyError.networkResponse != null) {
            return volleyError.networkResponse.statusCode;
        }
        return -1;
    }
}
