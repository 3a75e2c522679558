package com.lanrovan.lib.extension.remote.protocol.msgpack;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.lanrovan.lib.extension.R;
import com.lanrovan.lib.extension.app.AppContextStatic;

import rx.Observable;
import rx.Subscriber;

/**
 * Like the plain status check, but a 304 code emits cachedData instead of data.
 */
final class ResultHelper$2 implements Observable.OnSubscribe {
	ResponseStatus val$responseStatus;
	Object val$data;
	Object val$cachedData;

	public void subscribe(Subscriber subscriber) {
		// The 304 branch emits cachedData, so it is also reached without data when cachedData is set.
		if(this.val$responseStatus != null && (this.val$data != null
				|| this.val$responseStatus.responseCode == 304 && this.val$cachedData != null)) {
			if(this.val$responseStatus.responseCode == 200) {
				subscriber.onNext(this.val$data);
			} else if(this.val$responseStatus.responseCode == 304) {
				subscriber.onNext(this.val$cachedData);
			} else if(!TextUtils.isEmpty(this.val$responseStatus.responseInfo)) {
				subscriber.onError(new VolleyError(this.val$responseStatus.responseInfo));
			} else {
				subscriber.onError(new VolleyError(AppContextStatic.getContext().getString(R.string.server_response_code_error)));
			}
		} else {
			subscriber.onError(new VolleyError(AppContextStatic.getContext().getString(R.string.server_response_is_null)));
		}

		// Completes after both onNext and onError.
		subscriber.onCompleted();
	}

	@Override
	public void call(Object x0) {
		this.subscribe((Subscriber)x0);
	}
}
