/*
 * A WacRequest whose behaviour is set through setters before it is queued. parseNetworkResponse
 * delegates to the parser, deliverResponse hands the parsed value to the listener, and the header
 * and body getters return the set values, falling back to Volley's defaults when they are unset.
 */
package com.lanrovan.lib.wacvolley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import java.util.Collections;
import java.util.Map;

/**
 * The request the builders make: the parser reads the answer, the listener gets the result.
 */
public class InternalRequest<T> extends WacRequest<T> {
    private ResponseParser<T> parser;
    private Response.Listener<T> responseListener;
    private Map<String, String> headers;
    private byte[] body;
    private String bodyContentType;

    public InternalRequest(int method, String url, WacErrorListener errorListener) {
        super(method, url, errorListener);
    }

    public void setParser(ResponseParser<T> parser) {
        this.parser = parser;
    }

    public void setResponseListener(Response.Listener<T> responseListener) {
        this.responseListener = responseListener;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setBodyContentType(String bodyContentType) {
        this.bodyContentType = bodyContentType;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Without a parser every answer becomes a ParseError, which Volley routes to the error
        // listener as a failure.
        if (parser == null) {
            return Response.error(new ParseError(response));
        }
        return parser.parse(response);
    }

    @Override
    protected void deliverResponse(T response) {
        // With no listener the parsed result is dropped.
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null headers become an empty map, so Volley always gets a map to read.
        return headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A set body, such as the UTF-8 JSON from JsonObjectRequestBuilder, takes precedence;
        // otherwise Volley's own default body is used.
        return body != null ? body : super.getBody();
    }

    @Override
    public String getBodyContentType() {
        return bodyContentType != null ? bodyContentType : super.getBodyContentType();
    }
}
