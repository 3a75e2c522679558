/*
 * Extends AuthResult with a status string. The constructor copies the login fields of an existing
 * AuthResult, and toJson renders them with the status as one JSON string.
 */
package com.soltabex.share.model;

import com.soltabex.share.AuthResult;

import org.json.JSONException;
import org.json.JSONObject;

public class NeutronShareResult extends AuthResult {

	public NeutronShareResult(AuthResult authResult) {
		setAuthType(authResult.getAuthType());
		setExpireTime(authResult.getExpireTime());
		setNickname(authResult.getNickname());
		setOpenId(authResult.getOpenId());
		setUserId(authResult.getUserId());
		setToken(authResult.getToken());
	}

	/**
	 * Null until setStatus is called.
	 */
	private String status;

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Keys are renamed on output: userId becomes sourceAccount and expireTime becomes expiresTime.
	 * JSONObject.put removes the key for a null value, so a null status or nickname is left out of
	 * the text.
	 */
	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", this.getToken());
			jsonObject.put("refreshToken", this.getOpenId());
			jsonObject.put("sourceAccount", this.getUserId());
			jsonObject.put("nickName", this.getNickname());
			jsonObject.put("expiresTime", this.getExpireTime());
			jsonObject.put("authType", this.getAuthType());
			jsonObject.put("channel", this.getTypeCode());
			jsonObject.put("status", this.status);
		} catch (JSONException e) {

		}
		return jsonObject.toString();
	}

}
