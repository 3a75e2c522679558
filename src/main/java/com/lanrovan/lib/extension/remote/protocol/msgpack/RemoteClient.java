/*
 * Sends MsgPack POST requests through Volley's default queue and bridges them to RxJava. On
 * subscription, PostOnSubscribe asks its client's buildRequest for a builder wired with a
 * MsgPackResponseParser and static listeners bound to the subscriber, then enqueues the built
 * request. buildRequest writes the body with MsgPackStorageUtils directly and sets no retry policy
 * itself. The error listener treats a few error codes as a signal for the SDK's HostInfoUpdater.
 */
package com.lanrovan.lib.extension.remote.protocol.msgpack;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.extension.util.MsgPackStorageUtils;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.ByteArrayRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 提供基于 MsgPack 的远程接口访问基类。
 * 通过继承此类来获得 MsgPack 远程接口的访问能力。
 *
 */
public class RemoteClient {

    /**
     * Final and package-private, so subclasses shape a request only through getHeaders; the parser
     * hands responseClass objects to responseListener.
     */
    final <T> ByteArrayRequestBuilder<T> buildRequest(Class<T> responseClass, Object requestBody,
                                                      String url, Response.Listener<T> responseListener,
                                                      WacErrorListener errorListener) {

        ByteArrayRequestBuilder<T> builder = new ByteArrayRequestBuilder<>();
        byte[] reqBody = null;
        // If writing fails, the exception is dropped, reqBody stays null and the request is still
        // built with it.
        try {
            if (Log.enabled)
                Log.debug("RemoteClient", "request content:" + requestBody);
            reqBody = MsgPackStorageUtils.getInstance().write(requestBody);
        } catch (Throwable e) {

        }
        builder.setBody(reqBody)
                .setBodyContentType("application/x-msgpack")
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setErrorListener(errorListener)
                .setResponseListener(responseListener)
                .setParser(new MsgPackResponseParser<>(responseClass))
                .setHeaders(getHeaders())
        ;
        return builder;

    }

    /**
     * 获得请求的Headers
     *
     * @return Headers
     */
    protected Map<String, String> getHeaders() {
        return null;
    }

    /**
     * Static, unlike BaseRemoteClient's inner listeners, so it needs no client instance.
     */
    protected static class RxErrorListener extends WacErrorListener {
        private final Subscriber subscriber;

        public RxErrorListener(Subscriber subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onErrorResponse(WacError error) {
            if (Log.enabled)
                Log.error("RemoteClient", "request failed", error);
            // For codes 409, 5004 and 5005, the SDK's HostInfoUpdater, when one is registered,
            // receives the code and a token-expired message, and the subscriber gets the raw
            // Volley error without convertError.
            if (error.getErrCode() == 409 || error.getErrCode() == 5004 || error.getErrCode() == 5005) {
                HostInfoUpdater hostInfoUpdater = SDKManager.getInstance().getHostInfoUpdater();
                if (hostInfoUpdater != null) {
                    hostInfoUpdater.update(error.getErrCode(), "token失效, 请重新再试");
                }
                subscriber.onError(error.getVolleyError());
            } else {
                subscriber.onError(ResultHelper.convertError(error.getVolleyError()));
            }
            subscriber.onCompleted();
        }
    }

    protected static class RxResponseListener<T> implements Response.Listener<T> {
        private final Subscriber<? super T> subscriber;

        public RxResponseListener(Subscriber<? super T> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onResponse(T respObj) {
            if (Log.enabled)
                Log.debug("RemoteClient", "response:" + respObj);
            subscriber.onNext(respObj);
            subscriber.onCompleted();
        }
    }

    /**
     * Fields are filled in directly before subscription; each subscription builds and enqueues one
     * request.
     */
    static class PostOnSubscribe implements Observable.OnSubscribe {
        Object body;
        String url;
        RemoteClient client;
        Class responseClass;

        @Override
        public void call(Object subscriber) {
            this.subscribe((Subscriber) subscriber);
        }

        public void subscribe(Subscriber subscriber) {
            // Both listeners share the subscriber, so whichever one Volley calls ends the stream.
            ByteArrayRequestBuilder builder = this.client.buildRequest(this.responseClass, this.body, this.url, new RemoteClient.RxResponseListener(subscriber), new RemoteClient.RxErrorListener(subscriber));
            VolleyTools.getDefaultRequestQueue().add(builder.build());
        }
    }
}
