/*
 * Profile answer: the fields come from the nested data object, which is also kept whole in data.
 */
package com.lanrovan.android.loginregistersdk.model;

import org.json.JSONObject;

public class LrListInfoResponse extends LrResponse {
    public String email;
    public String mobNum;
    public String nickName;
    public boolean emailBound;
    public boolean mobNumBound;
    public boolean hasPassword;
    /**
     * The profile as the server sent it.
     */
    public JSONObject data;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        data = json.optJSONObject("data");
        // A missing data object is read as an empty one, so every field gets empty text or false
        // while data stays null.
        JSONObject d = data == null ? new JSONObject() : data;
        email = d.optString("email");
        mobNum = d.optString("mobNum");
        nickName = d.optString("nickName");
        emailBound = d.optBoolean("emailBound");
        mobNumBound = d.optBoolean("mobNumBound");
        hasPassword = d.optBoolean("hasPassword");
    }
}
