package com.lanrovan.lib.extension.remote.protocol;

import com.android.volley.DefaultRetryPolicy;
import com.lanrovan.lib.extension.util.LogEx;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.ByteArrayRequestBuilder;

import rx.Observable;
import rx.Subscriber;

/**
 * Each subscription serializes the body and queues a new POST. Nothing is shared between
 * subscriptions.
 */
class BaseRemoteClient$1 implements Observable.OnSubscribe {
	String val$url;
	BaseRemoteClient val$client;
	int val$timeoutMs;
	int val$maxRetries;
	Class val$responseClass;
	Object val$body;

	public void subscribe(Subscriber subscriber) {
		if (LogEx.enabled) {
			LogEx.debug("BaseRemoteClient", "request url:" + this.val$url);
		}

		if (LogEx.enabled) {
			LogEx.debug("BaseRemoteClient", "request headers:" + this.val$client.getHeaders());
		}

		ByteArrayRequestBuilder builder = new ByteArrayRequestBuilder();
        byte[] reqBody;
        // A serialization failure is delivered to onError and no request is queued.
        try {
            reqBody = this.val$client.serialization.serialize(this.val$body);
            if (LogEx.enabled) {
                LogEx.debug("BaseRemoteClient", "request body:" + new String(reqBody));
            }
        }
        catch (Throwable e) {
            subscriber.onError(e);
            return;
        }

        // Volley method 1 is POST. The retry multiplier 1.0 doubles the timeout on each retry; for
        // example, 5000 ms with 2 retries gives attempts of 5000, 10000 and 20000 ms.
        builder.setBodyContentType(this.val$client.serialization.getContentType()).setBody(reqBody).setUrl(this.val$url).setMethod(1).setErrorListener(this.val$client.new RxErrorListener(subscriber)).setResponseListener(this.val$client.new RxResponseListener(subscriber)).setParser(this.val$client.new InternalResponseParser(this.val$responseClass)).setHeaders(this.val$client.getHeaders()).setRetryPolicy(new DefaultRetryPolicy(this.val$timeoutMs, this.val$maxRetries, 1.0F));
        VolleyTools.getDefaultRequestQueue().add(builder.build());
	}

	@Override
	public void call(Object x0) {
		this.subscribe((Subscriber)x0);
	}
}
