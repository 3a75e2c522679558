/*
 * Agreement answer: a title and a URL, both empty strings when absent.
 */
package com.lanrovan.android.loginregistersdk.model;

import org.json.JSONObject;

public class LrAgreementResp extends LrResponse {
    public String title;
    public String url;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        title = json.optString("title");
        url = json.optString("url");
    }
}
