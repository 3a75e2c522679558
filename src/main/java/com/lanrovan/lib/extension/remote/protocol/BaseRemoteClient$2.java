package com.lanrovan.lib.extension.remote.protocol;

import com.android.volley.DefaultRetryPolicy;
import com.lanrovan.lib.extension.util.LogEx;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.ByteArrayRequestBuilder;

import rx.Observable;
import rx.Subscriber;

/**
 * Same as the POST variant but sends no body.
 */
class BaseRemoteClient$2 implements Observable.OnSubscribe {
	String val$url;
	BaseRemoteClient val$client;
	int val$timeoutMs;
	int val$maxRetries;
	Class val$responseClass;

	public void subscribe(Subscriber subscriber) {
		if (LogEx.enabled) {
			LogEx.debug("BaseRemoteClient", "request url:" + this.val$url);
		}

		if (LogEx.enabled) {
			LogEx.debug("BaseRemoteClient", "request headers:" + this.val$client.getHeaders());
		}

		ByteArrayRequestBuilder builder = new ByteArrayRequestBuilder();
		// Volley method 0 is GET. The content type is still set from the serialization, and the
		// retry and timeout rules match the POST variant.
		builder.setBodyContentType(this.val$client.serialization.getContentType()).setUrl(this.val$url).setMethod(0).setErrorListener(this.val$client.new RxErrorListener(subscriber)).setResponseListener(this.val$client.new RxResponseListener(subscriber)).setParser(this.val$client.new InternalResponseParser(this.val$responseClass)).setHeaders(this.val$client.getHeaders()).setRetryPolicy(new DefaultRetryPolicy(this.val$timeoutMs, this.val$maxRetries, 1.0F));
		VolleyTools.getDefaultRequestQueue().add(builder.build());
	}

	@Override
	public void call(Object x0) {
		this.subscribe((Subscriber)x0);
	}
}
