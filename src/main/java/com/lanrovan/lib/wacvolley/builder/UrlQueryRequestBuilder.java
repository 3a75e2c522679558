package com.lanrovan.lib.wacvolley.builder;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.util.Map;

/**
 * Builds a GET request whose query string holds the given parameters.
 */
public class UrlQueryRequestBuilder<T> {

    private String httpPath;
    private Map<String, String> queryParams;
    private ResponseParser<T> parser;
    private WacErrorListener errorListener;
    private Response.Listener<T> responseListener;

    public UrlQueryRequestBuilder<T> setHttpPath(String httpPath) {
        this.httpPath = httpPath;
        return this;
    }

    public UrlQueryRequestBuilder<T> setQueryParams(Map<String, String> queryParams) {
        this.queryParams = queryParams;
        return this;
    }

    public UrlQueryRequestBuilder<T> setParser(ResponseParser<T> parser) {
        this.parser = parser;
        return this;
    }

    public UrlQueryRequestBuilder<T> setErrorListener(WacErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public UrlQueryRequestBuilder<T> setResponseListener(Response.Listener<T> responseListener) {
        this.responseListener = responseListener;
        return this;
    }

    public Request<T> build() {
        Uri.Builder uri = Uri.parse(httpPath).buildUpon();
        if (queryParams != null) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                uri.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        final ResponseParser<T> parser = this.parser;
        final WacErrorListener errorListener = this.errorListener;
        final Response.Listener<T> responseListener = this.responseListener;
        return new Request<T>(Request.Method.GET, uri.build().toString(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(new WacError(error));
                }
            }
        }) {
            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                return parser.parse(response);
            }

            @Override
            protected void deliverResponse(T response) {
                if (responseListener != null) {
                    responseListener.onResponse(response);
                }
            }
        };
    }
}
