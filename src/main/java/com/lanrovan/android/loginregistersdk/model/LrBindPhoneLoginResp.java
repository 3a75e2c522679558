/*
 * Answer of forced mobile binding: the accounts it returns, parsed as in a login answer, and the
 * login type as an int.
 */
package com.lanrovan.android.loginregistersdk.model;

import com.lanrovan.android.loginregistersdk.LoginType;

import org.json.JSONObject;

import java.util.ArrayList;

public class LrBindPhoneLoginResp extends LrResponse {
    public ArrayList<LrAccountResp> account = new ArrayList<>();
    public int loginType;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        account = LrLoginResp.parseAccounts(json.optJSONArray("accounts"));
        // A missing loginType defaults to the SMS type's value.
        loginType = json.optInt("loginType", LoginType.SMS.getValue());
    }

    public LoginType getLoginType() {
        return LoginType.fromValue(loginType);
    }
}
