package com.lanrovan.lib.wacvolley.builder;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanrovan.lib.wacvolley.toolbox.InternalRequest;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * With a JSON object or params: a POST whose body is that object (or the params as one JSON
 * object). Without: a GET.
 */
public class JsonObjectRequestBuilder<T> extends RequestBuilder<T> {
    private JSONObject jsonObjectParams;

    public JsonObjectRequestBuilder<T> setJsonObjectParams(JSONObject jsonObjectParams) {
        this.jsonObjectParams = jsonObjectParams;
        return this;
    }

    @Override
    public Request<T> build() {
        JSONObject body = jsonObjectParams != null ? jsonObjectParams : params == null ? null : new JSONObject(params);
        int method = body == null ? Request.Method.GET : Request.Method.POST;
        InternalRequest<T> request = newRequest(method, httpPath);
        if (body != null) {
            request.setBody(body.toString().getBytes(StandardCharsets.UTF_8));
            request.setBodyContentType("application/json; charset=utf-8");
        }
        return request;
    }

    /**
     * A well-formed answer whose business code is not success; WacError.getErrCode gives the code.
     */
    public static class BusinessError extends VolleyError {
        private final int code;

        public BusinessError(int code, String message) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
