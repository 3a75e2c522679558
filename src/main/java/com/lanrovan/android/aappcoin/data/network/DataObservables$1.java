package com.lanrovan.android.aappcoin.data.network;

import com.android.volley.Response;
import com.lanrovan.android.financelib.http.ErrorManager;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.UrlQueryRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits one response body as a String, then completes. Each subscription enqueues a fresh request.
 */
final class DataObservables$1 implements Observable.OnSubscribe<String> {

    /**
     * Must be set before subscribing, since it is read as the request path.
     */
    String path;

    @Override
    public void call(final Subscriber<? super String> subscriber) {
        UrlQueryRequestBuilder<String> builder = new UrlQueryRequestBuilder<>();
        // Uses the URL-query builder instead of the JSON builder used for entities, and reads the
        // body with StringParser.
        builder.setHttpPath(path).setParser(new DataObservables.StringParser())
                .setHeaders(DataObservables.defaultHeaders())
                .setErrorListener(new WacErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        error.printStackTrace();
                        // On error the subscriber gets only onError, never onNext.
                        subscriber.onError(ErrorManager.toThrowable(error));
                    }
                }).setResponseListener(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    private void handleResponse(String response) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }
                });
        VolleyTools.getDefaultRequestQueue().add(builder.build());
    }
}
