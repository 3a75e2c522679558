/*
 * Answer of sending an SMS code; tips is empty when absent.
 */
package com.lanrovan.android.loginregistersdk.model;

import org.json.JSONObject;

public class LrVerifyCodeResp extends LrResponse {
    public String tips;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        tips = json.optString("tips");
    }
}
