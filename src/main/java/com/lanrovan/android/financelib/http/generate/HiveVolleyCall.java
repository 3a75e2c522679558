/*
 * Runs one service-method call through Volley. enqueue asks the ServiceMethod for a
 * RequestBuilderExtension built from the stored arguments and routes that builder's success and
 * error callbacks to the caller's Callback. It then builds the request, turns caching on and
 * queues it through VolleyHelper. The caller receives the config held by a HiveConfig response,
 * and on error it gets only onComplete.
 */
package com.lanrovan.android.financelib.http.generate;

import com.android.volley.Request;
import com.lanrovan.android.financelib.http.VolleyHelper;
import com.lanrovan.android.financelib.http.vo.HiveConfig;
import com.lanrovan.lib.wacvolley.toolbox.WacError;

import java.io.IOException;

public class HiveVolleyCall<T> implements Call<T> {

    private final Object[] args;
    private final ServiceMethod<T, ?> serviceMethod;

    public HiveVolleyCall(ServiceMethod<T, ?> serviceMethod, Object[] args) {
        this.serviceMethod = serviceMethod;
        this.args = args;
    }

    @Override
    public void enqueue(final com.lanrovan.android.financelib.http.generate.Callback <T>callback) {
        RequestBuilderExtension<T> requestBuilder = null;
        try {
            requestBuilder = serviceMethod.toRequestBuilder(args);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // When toRequestBuilder throws IOException the builder stays null, so nothing is queued
        // and the caller's callback is never invoked.
        if (requestBuilder == null) {
            return;
        }
        requestBuilder.setCallback(new RequestBuilderExtension.Callback<T>() {
            @Override
            public void onSuccess(T response) {
                T value = null;
                try {
                    if (response instanceof HiveConfig) {
                       value = (T)((HiveConfig) response).getConfig();
                    }
                } catch (Exception e) {

                }
                callback.onSuccess(value);
                callback.onComplete();
            }

            @Override
            public void onError(WacError error) {
                callback.onComplete();
            }
        });
        Request<T> request = requestBuilder.build();
        request.setShouldCache(true);
        VolleyHelper.add(request);
    }
}
