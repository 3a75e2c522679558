package com.lanrovan.android.loginregistersdk.model;

import org.json.JSONObject;

/**
 * The user server's answer: {@code code} 0 is success, {@code msg} the server's message. Each
 * response type reads its own fields from the same JSON object in {@link #parse}.
 */
public class LrResponse {
    public int code;
    public String msg;

    public boolean isSuccess() {
        return code == 0;
    }

    public void parse(JSONObject json) {
        code = json.optInt("code");
        msg = json.optString("msg");
    }
}
