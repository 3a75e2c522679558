/*
 * Outcome of a payment step: a success flag and a message, which callers here leave empty on
 * success. toJson turns it into a JSON string.
 */
package com.soltabex.share.pay.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {
	/**
	 * Starts at 1, and the constructor does not change it.
	 */
	public int state = 1;
	public boolean isSuccess;
	public String errorMessage;

	public Result(boolean isSuccess, String errorMessage) {
		this.isSuccess = isSuccess;
		this.errorMessage = errorMessage;
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("state", state);
			json.put("isSuccess", isSuccess);
			json.put("errorMessage", errorMessage);
		} catch (JSONException ignored) {

		}

		return json.toString();
	}
}
