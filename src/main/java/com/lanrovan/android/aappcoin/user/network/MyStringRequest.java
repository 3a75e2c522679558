/*
 * Volley string request that decodes every response body as UTF-8, without looking at any charset
 * header. It returns the text as a success with cache headers parsed from the response.
 */
package com.lanrovan.android.aappcoin.user.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

public class MyStringRequest extends StringRequest{

    /**
     * Protected and built with a null URL and null listeners, so it can only be created from this
     * package or a subclass.
     */
    protected MyStringRequest() {
        super(null,null,null);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // If UTF-8 decoding throws, parsed stays null and a success with a null body is still
        // returned.
        String parsed = null;
        try {
            parsed = new String(response.data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Response.success(parsed,
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
