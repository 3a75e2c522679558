/*
 * SMS login answer: the tips text and the data object, which stays null when absent.
 */
package com.lanrovan.android.loginregistersdk.model;

import org.json.JSONObject;

public class LrSMSLoginResp extends LrResponse {
    public String tips;
    public JSONObject data;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        tips = json.optString("tips");
        data = json.optJSONObject("data");
    }
}
