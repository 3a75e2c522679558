/*
 * Volley string request that decodes every response body as UTF-8, ignoring any charset in the
 * headers, while keeping Volley's cache-header parsing.
 */
package com.lanrovan.jz.user.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

public class MyStringRequest extends StringRequest {
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // If decoding throws, dataStr stays null and a success carrying null is still returned.
        String dataStr = null;
        try {
            dataStr = new String(response.data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Response.success(dataStr, HttpHeaderParser.parseCacheHeaders(response));
    }
    protected MyStringRequest() {
        super(null, null, null);
    }
}
