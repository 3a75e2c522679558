/*
 * Runs a call over the network: enqueue turns the service method and its arguments into a request
 * builder, wires the builder's callback to the caller's, builds the request and adds it to the
 * Volley queue through VolleyHelper.
 */
package com.lanrovan.android.financelib.http.generate;

import com.android.volley.Request;
import com.lanrovan.android.financelib.http.VolleyHelper;
import com.lanrovan.lib.wacvolley.toolbox.WacError;

import java.io.IOException;

public class WacVolleyCall<T> implements Call<T> {
    private final Object[] args;

    private final ServiceMethod<T, ?> serviceMethod;

    WacVolleyCall(ServiceMethod<T, ?> serviceMethod, Object[] args) {
        this.serviceMethod = serviceMethod;
        this.args = args;
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        RequestBuilderExtension<T> builderExtension = null;
        try {
            builderExtension = serviceMethod.toRequestBuilder(args);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed or null builder ends the call silently; no callback method runs.
        if (builderExtension == null) return;

        // Each outcome reports once, as success or error, and then calls onComplete.
        builderExtension.setCallback(new RequestBuilderExtension.Callback<T>() {
            @Override
            public void onResponse(T response) {
                callback.onSuccess(response);
                callback.onComplete();
            }

            @Override
            public void onError(WacError error) {
                callback.onFailure(error);
                callback.onComplete();
            }
        });
        Request<T> request = builderExtension.build();

        // Caching is forced on, so the response is stored under the request's cache key for later
        // reads from the cache.
        request.setShouldCache(true);
        VolleyHelper.addRequest(request);
    }
}
