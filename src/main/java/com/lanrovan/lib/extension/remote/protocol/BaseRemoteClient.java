/*
 * Sends HTTP requests through Volley's default queue and reports the outcome to RxJava
 * subscribers. On subscription, PostOnSubscribe and GetOnSubscribe build a request from their
 * pre-filled fields, the client's headers, its serialization content type, a retry policy and
 * three objects bound to the client: a parser, a response listener and an error listener. The
 * parser turns a 200 body into responseClass through the same serialization. The response listener
 * then emits that one value and completes, while the error listener passes on an error converted
 * by ResultHelper.
 */
package com.lanrovan.lib.extension.remote.protocol;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanrovan.lib.extension.remote.protocol.msgpack.MsgPackSerialization;
import com.lanrovan.lib.extension.remote.protocol.msgpack.ResultHelper;
import com.lanrovan.lib.extension.util.LogEx;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.ByteArrayRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class BaseRemoteClient {

    /**
     * Used in both directions: the OnSubscribe classes serialize request bodies and take the
     * content type from it, and InternalResponseParser deserializes responses with it, so
     * replacing it changes both.
     */
    ISerialization serialization = new MsgPackSerialization();

    public class RxErrorListener extends WacErrorListener {
        private final Subscriber subscriber;

        public RxErrorListener(Subscriber subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onErrorResponse(WacError response) {
            if (LogEx.enabled)
                LogEx.error("BaseRemoteClient", "request failed", response);
            // ResultHelper.convertError maps the raw Volley error to a readable message before it
            // reaches the subscriber.
            subscriber.onError(ResultHelper.convertError(response.getVolleyError()));
            subscriber.onCompleted();
        }
    }

    public class RxResponseListener<T> implements Response.Listener<T> {
        private final Subscriber<? super T> subscriber;

        public RxResponseListener(Subscriber<? super T> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onResponse(T respObj) {
            if (LogEx.enabled)
                LogEx.debug("BaseRemoteClient", "response obj:" + respObj);
            subscriber.onNext(respObj);
            subscriber.onCompleted();
        }
    }

    /**
     * Inner class, so parse reads the enclosing client's serialization; it must be created through
     * a client instance, as the OnSubscribe classes do.
     */
    public class InternalResponseParser<RESPONSE> implements ResponseParser {

        private Class<RESPONSE> responseClass;

        public InternalResponseParser(Class<RESPONSE> responseClass) {
            this.responseClass = responseClass;
        }

        @Override
        public Response<RESPONSE> parse(NetworkResponse response) {
            if (LogEx.enabled)
                LogEx.debug("BaseRemoteClient", "response body:" + new String(response.data));
            // Only status 200 is parsed; any other code becomes an error.
            if (response.statusCode == 200) {
                try {
                    return Response.success(serialization.<RESPONSE>deserialize(response.data, responseClass), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Throwable e) {
                    return Response.error(new ParseError(e));
                }
            } else {
                // This plain VolleyError matches no case in convertError, so its text with the
                // status code reaches the subscriber unchanged; status 500, for example, gives a
                // message containing 500.
                return Response.error(new VolleyError("服务器返回未知状态码 " + response.statusCode + " ，无法解析！"));
            }
        }
    }

    /**
     * Returns no headers by default; subclasses override it. Each request calls it twice, once for
     * the log line and once for the builder.
     */
    protected Map<String, String> getHeaders() {
        return null;
    }

    /**
     * Fields are set directly before the Observable is subscribed; each subscription builds and
     * enqueues one POST request unless serialization fails.
     */
    static class PostOnSubscribe implements Observable.OnSubscribe {
        String url;
        BaseRemoteClient client;
        int timeoutMs;
        int maxRetries;
        Class responseClass;
        Object body;

        public void subscribe(Subscriber subscriber) {
            if (LogEx.enabled) {
                LogEx.debug("BaseRemoteClient", "request url:" + this.url);
            }

            if (LogEx.enabled) {
                LogEx.debug("BaseRemoteClient", "request headers:" + this.client.getHeaders());
            }

            ByteArrayRequestBuilder builder = new ByteArrayRequestBuilder();
            byte[] reqBody;
            // A serialization failure goes to onError and nothing is sent. MsgPackSerialization
            // itself turns an IOException into an empty body, so only other throwables land here.
            try {
                reqBody = this.client.serialization.serialize(this.body);
                if (LogEx.enabled) {
                    LogEx.debug("BaseRemoteClient", "request body:" + new String(reqBody));
                }
            }
            catch (Throwable e) {
                subscriber.onError(e);
                return;
            }

            // The retry multiplier 1.0 doubles the timeout on each retry; for example, 5000 ms
            // with 2 retries gives attempts of 5000, 10000 and 20000 ms.
            builder.setBodyContentType(this.client.serialization.getContentType()).setBody(reqBody).setUrl(this.url).setMethod(Request.Method.POST).setErrorListener(this.client.new RxErrorListener(subscriber)).setResponseListener(this.client.new RxResponseListener(subscriber)).setParser(this.client.new InternalResponseParser(this.responseClass)).setHeaders(this.client.getHeaders()).setRetryPolicy(new DefaultRetryPolicy(this.timeoutMs, this.maxRetries, 1.0F));
            // The request runs asynchronously; the listeners call the subscriber later.
            VolleyTools.getDefaultRequestQueue().add(builder.build());
        }

        @Override
        public void call(Object subscriber) {
            this.subscribe((Subscriber) subscriber);
        }
    }

    /**
     * The GET counterpart of PostOnSubscribe: it has no body field and sends no body.
     */
    static class GetOnSubscribe implements Observable.OnSubscribe {
        String url;
        BaseRemoteClient client;
        int timeoutMs;
        int maxRetries;
        Class responseClass;

        public void subscribe(Subscriber subscriber) {
            if (LogEx.enabled) {
                LogEx.debug("BaseRemoteClient", "request url:" + this.url);
            }

            if (LogEx.enabled) {
                LogEx.debug("BaseRemoteClient", "request headers:" + this.client.getHeaders());
            }

            ByteArrayRequestBuilder builder = new ByteArrayRequestBuilder();
            // The content type is still set from the serialization, and the retry and timeout
            // rules match the POST variant.
            builder.setBodyContentType(this.client.serialization.getContentType()).setUrl(this.url).setMethod(Request.Method.GET).setErrorListener(this.client.new RxErrorListener(subscriber)).setResponseListener(this.client.new RxResponseListener(subscriber)).setParser(this.client.new InternalResponseParser(this.responseClass)).setHeaders(this.client.getHeaders()).setRetryPolicy(new DefaultRetryPolicy(this.timeoutMs, this.maxRetries, 1.0F));
            VolleyTools.getDefaultRequestQueue().add(builder.build());
        }

        @Override
        public void call(Object subscriber) {
            this.subscribe((Subscriber) subscriber);
        }
    }
}
