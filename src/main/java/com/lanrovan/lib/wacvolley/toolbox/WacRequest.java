/*
 * Base request that adapts Volley's error callback so that each VolleyError is wrapped in a
 * WacError before it reaches the WacErrorListener.
 */
package com.lanrovan.lib.wacvolley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A Volley request whose errors reach a WacErrorListener as WacError.
 */
public abstract class WacRequest<T> extends Request<T> {

    public WacRequest(int method, String url, final WacErrorListener listener) {
        // A null listener passes no error listener to Volley, so errors then go nowhere.
        super(method, url, listener == null ? null : new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(new WacError(error));
            }
        });
    }
}
