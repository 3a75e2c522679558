/*
 * A WacRequest whose body and body content type can be set directly, falling back to the
 * superclass when they are unset, with a success listener called during response parsing. Volley
 * parses on a worker thread and then calls deliverResponse, which forwards the Void result to the
 * response listener.
 */
package com.lanrovan.android.logsdk.upload;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.lanrovan.lib.wacvolley.toolbox.WacRequest;

import java.util.Map;

public class MonitorRequest extends WacRequest {

    private Map<String, String> params;
    private String paramsEncoding;
    private String bodyContentType;
    private byte[] body;
    private Response.Listener<Void> responseListener;
    private IMonitorSuccListener successListener;

    @Override
    protected void deliverResponse(Object response) {
        // The parsed result is Void, so the cast only narrows the type for notifyResponse.
        notifyResponse((Void) response);
    }

    public MonitorRequest(int method, String url, WacErrorListener listener) {
        super(method, url, listener);
    }

    protected void notifyResponse(Void response) {
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected String getParamsEncoding() {
        // A null or empty encoding falls back to the superclass default.
        return !TextUtils.isEmpty(paramsEncoding) ? paramsEncoding : super.getParamsEncoding();
    }

    @Override
    public byte[] getBody() {
        // A body set here replaces anything the superclass would build from parameters.
        return body != null ? body : super.getBody();
    }

    @Override
    public String getBodyContentType() {
        return bodyContentType != null ? bodyContentType : super.getBodyContentType();
    }

    /**
     * Returns this so that setBody and setBodyContentType can be chained.
     */
    public MonitorRequest setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public MonitorRequest setBodyContentType(String contentType) {
        this.bodyContentType = contentType;
        return this;
    }

    public void setSuccessListener(IMonitorSuccListener listener) {
        successListener = listener;
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Only status 200 triggers onSuccess, and it runs on the parsing thread before the
        // superclass parses the response.
        if(response.statusCode == 200 && successListener != null) {
            successListener.onSuccess(response);
        }
        return super.parseNetworkResponse(response);
    }
}
