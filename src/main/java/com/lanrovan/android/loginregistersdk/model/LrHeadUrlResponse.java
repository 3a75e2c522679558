/*
 * Avatar answer: its URL, the avatarAudit flag and originAvatar, all read from the answer's top
 * level, with empty text or false when missing.
 */
package com.lanrovan.android.loginregistersdk.model;

import org.json.JSONObject;

public class LrHeadUrlResponse extends LrResponse {
    public String avatarUrl;
    public boolean avatarAudit;
    public String originAvatar;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        avatarUrl = json.optString("avatarUrl");
        avatarAudit = json.optBoolean("avatarAudit");
        originAvatar = json.optString("originAvatar");
    }
}
