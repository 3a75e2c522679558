/*
 * Keeps the whole answer as text for callers that read keys of their own.
 */
package com.lanrovan.android.loginregistersdk.model;

import org.json.JSONObject;

public class LrRawJsonResp extends LrResponse {
    /**
     * The whole answer as text.
     */
    public String json;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        this.json = json.toString();
    }
}
