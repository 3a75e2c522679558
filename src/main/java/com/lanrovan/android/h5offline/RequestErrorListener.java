/*
 * Forwards a request error unchanged to its callback, which must be set before any error arrives.
 */
package com.lanrovan.android.h5offline;

import com.lanrovan.android.resource.ICallback;
import com.lanrovan.android.trinityinterface.Response;
import com.lanrovan.android.trinityinterface.TrinityError;

class RequestErrorListener implements Response.ErrorListener
{
	ICallback callback;

	@Override
	public void onErrorResponse(TrinityError trinityError)
	{
		this.callback.onError(trinityError);
	}
}
