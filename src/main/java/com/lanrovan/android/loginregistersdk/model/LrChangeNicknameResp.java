/*
 * Nickname change answer; nickName is read from the answer, empty if absent.
 */
package com.lanrovan.android.loginregistersdk.model;

import org.json.JSONObject;

public class LrChangeNicknameResp extends LrResponse {
    public String nickName;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        nickName = json.optString("nickName");
    }
}
