package com.lanrovan.lib.extension.remote.protocol.msgpack;

import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.ByteArrayRequestBuilder;

import rx.Observable;
import rx.Subscriber;

/**
 * Each subscription builds and queues a new POST through the client's buildRequest.
 */
class RemoteClient$1 implements Observable.OnSubscribe {
	Object val$body;
	String val$url;
	RemoteClient val$client;
	Class val$responseClass;

	@Override
	public void call(Object x0) {
		this.subscribe((Subscriber)x0);
	}

	public void subscribe(Subscriber subscriber) {
		// Listeners are bound to this subscriber, so results reach only the subscriber that
		// triggered the request.
		ByteArrayRequestBuilder builder = this.val$client.buildRequest(this.val$responseClass, this.val$body, this.val$url, new RemoteClient.RxResponseListener(subscriber), new RemoteClient.RxErrorListener(subscriber));
		VolleyTools.getDefaultRequestQueue().add(builder.build());
	}
}
