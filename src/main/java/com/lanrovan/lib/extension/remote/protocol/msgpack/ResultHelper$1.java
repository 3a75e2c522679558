package com.lanrovan.lib.extension.remote.protocol.msgpack;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.lanrovan.lib.extension.R;
import com.lanrovan.lib.extension.app.AppContextStatic;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits data only when the status is non-null, data is non-null and the code is 200. A null data
 * object is reported as a null response even when the code is 200.
 */
final class ResultHelper$1 implements Observable.OnSubscribe {
	ResponseStatus val$responseStatus;
	Object val$data;

	public void subscribe(Subscriber subscriber) {
		if(this.val$responseStatus != null && this.val$data != null) {
			if(this.val$responseStatus.responseCode == 200) {
				subscriber.onNext(this.val$data);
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
