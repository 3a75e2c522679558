/*
 * Refresh answer: new token, refresh token and both expiry values, read from the answer's top
 * level.
 */
package com.lanrovan.android.loginregistersdk.model;

import org.json.JSONObject;

public class LrRefreshTokenResp extends LrResponse {
    public String token;
    public String refreshToken;
    public long tokenExpire;
    public long refreshTokenExpire;
    public String message;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // Copies the server message after super.parse has set msg.
        message = msg;
        token = json.optString("token");
        refreshToken = json.optString("refreshToken");
        tokenExpire = json.optLong("tokenExpire");
        refreshTokenExpire = json.optLong("refreshTokenExpire");
    }
}
