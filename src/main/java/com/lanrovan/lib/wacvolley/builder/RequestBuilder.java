/*
 * Fluent base builder. Its setters store the path, parser, headers, params and listeners, and each
 * subclass's build picks the method and URL, then calls newRequest to copy the shared settings
 * into an InternalRequest. The setters return RequestBuilder, so a chain sees only base-class
 * setters unless a subclass overrides them.
 */
package com.lanrovan.lib.wacvolley.builder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lanrovan.lib.wacvolley.toolbox.InternalRequest;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.util.Map;

/**
 * Collects what a request needs; build() makes a WacRequest to add to a queue.
 */
public abstract class RequestBuilder<T> {
    protected String httpPath;
    protected ResponseParser<T> parser;
    protected Map<String, String> headers;
    /**
     * Used only by subclasses; JsonObjectRequestBuilder turns these into a JSON body, and
     * newRequest does not send them.
     */
    protected Map<String, String> params;
    protected WacErrorListener errorListener;
    protected Response.Listener<T> responseListener;

    public RequestBuilder<T> setHttpPath(String httpPath) {
        this.httpPath = httpPath;
        return this;
    }

    public RequestBuilder<T> setParser(ResponseParser<T> parser) {
        this.parser = parser;
        return this;
    }

    public RequestBuilder<T> setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public RequestBuilder<T> setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public RequestBuilder<T> setErrorListener(WacErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public RequestBuilder<T> setResponseListener(Response.Listener<T> responseListener) {
        this.responseListener = responseListener;
        return this;
    }

    public abstract Request<T> build();

    /**
     * The error listener goes to the constructor, which wraps it for Volley. The other settings
     * are passed by reference, so changing the headers map after build changes the request's
     * headers.
     */
    protected InternalRequest<T> newRequest(int method, String url) {
        InternalRequest<T> request = new InternalRequest<>(method, url, errorListener);
        request.setParser(parser);
        request.setHeaders(headers);
        request.setResponseListener(responseListener);
        return request;
    }
}
