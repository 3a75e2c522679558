/*
 * Builds a GET whose URL is httpPath with queryParams appended as encoded query parameters; the
 * params field inherited from the base builder is not used here.
 */
package com.lanrovan.lib.wacvolley.builder;

import android.net.Uri;

import com.android.volley.Request;

import java.util.Map;

/**
 * A GET with the query params appended to the path, URL-encoded.
 */
public class UrlQueryRequestBuilder<T> extends RequestBuilder<T> {
    private Map<String, String> queryParams;

    /**
     * Overridden only to return this subclass type, so setQueryParams can be chained after
     * setHttpPath.
     */
    @Override
    public UrlQueryRequestBuilder<T> setHttpPath(String httpPath) {
        super.setHttpPath(httpPath);
        return this;
    }

    public UrlQueryRequestBuilder<T> setQueryParams(Map<String, String> queryParams) {
        this.queryParams = queryParams;
        return this;
    }

    @Override
    public Request<T> build() {
        String url = httpPath;
        // A null or empty map leaves httpPath exactly as given. Otherwise each pair is appended
        // after any query the path already has, in the map's iteration order.
        if (queryParams != null && !queryParams.isEmpty()) {
            Uri.Builder builder = Uri.parse(httpPath).buildUpon();
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.build().toString();
        }
        return newRequest(Request.Method.GET, url);
    }
}
