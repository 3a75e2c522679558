/*
 * Turns a network response into a JSON string with "code", "headers" and "body" and passes it to
 * the callback. A JSON failure goes to onError instead.
 */
package com.lanrovan.android.h5offline;

import com.lanrovan.android.resource.ICallback;
import com.lanrovan.android.trinityinterface.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class RequestResponseListener implements Response.Listener<Response>
{
	ICallback callback;

	@Override
	public void onResponse(Response response)
	{
		JSONObject result = new JSONObject();
		try
		{
			JSONObject headers = new JSONObject();
			// Null headers become an empty object rather than leaving the key out.
			if (response.headers != null)
			{
				for (Map.Entry<String, String> entry : response.headers.entrySet())
				{
					headers.put(entry.getKey(), entry.getValue());
				}
			}
			result.put("code", response.statusCode);
			result.put("headers", headers);
			// The body bytes are decoded with the platform default charset.
			result.put("body", new String(response.body));
			this.callback.onSuccess(result.toString());
		}
		catch (JSONException e)
		{
			this.callback.onError(e);
		}
	}
}
