package com.lanrovan.lib.extension.remote.protocol;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanrovan.lib.extension.remote.protocol.msgpack.MsgPackSerialization;
import com.lanrovan.lib.extension.remote.protocol.msgpack.ResultHelper;
import com.lanrovan.lib.extension.util.LogEx;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.util.Map;

import rx.Subscriber;

/**
 * Inner listener and parser classes are non-static, so each one is created through a client
 * instance and uses that client's serialization.
 */
public class BaseRemoteClient {

    ISerialization serialization = new MsgPackSerialization();

    /**
     * Converts the WacError through ResultHelper before delivering it, then completes the
     * subscriber.
     */
    public class RxErrorListener extends WacErrorListener {
        private final Subscriber subscriber;

        public RxErrorListener(Subscriber subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onErrorResponse(WacError response) {
            if (LogEx.enabled)
                LogEx.error("BaseRemoteClient", "request failed", response);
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
     * Deserializes with the enclosing client's serialization, not a fixed msgpack reader.
     */
    public class InternalResponseParser<RESPONSE> implements ResponseParser {

        private Class<RESPONSE> responseClass;

        public InternalResponseParser(Class<RESPONSE> responseClass) {
            this.responseClass = responseClass;
        }

        @Override
        public Response<RESPONSE> parse(NetworkResponse response) {
            // The body is logged by decoding binary bytes with the platform charset. This happens
            // only when logging is enabled.
            if (LogEx.enabled)
                LogEx.debug("BaseRemoteClient", "response body:" + new String(response.data));
            // Only exactly 200 is treated as success. Any other status, including other 2xx codes,
            // becomes a VolleyError.
            if (response.statusCode == 200) {
                try {
                    // Cache headers from the response are attached, so Volley may cache this
                    // result.
                    return Response.success(serialization.<RESPONSE>deserialize(response.data, responseClass), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Throwable e) {
                    return Response.error(new ParseError(e));
                }
            } else {
                return Response.error(new VolleyError("服务器返回未知状态码 " + response.statusCode + " ，无法解析！"));
            }
        }
    }

    /**
     * Default is no extra headers. Subclasses override this. It is called twice per request, once
     * for logging and once for the builder, so it should return the same value each time.
     */
    protected Map<String, String> getHeaders() {
        return null;
    }

}
