/*
 * Finishes a login from a server response and reports the outcome to a callback. The
 * package-private loginType and callback fields must be set before a response arrives. handleLogin
 * can also be called directly with a response.
 */
package com.lanrovan.android.loginregistersdk.uikit;

import com.android.volley.Response;
import com.lanrovan.android.loginregistersdk.LoginType;
import com.lanrovan.android.loginregistersdk.model.LrAccountResp;
import com.lanrovan.android.loginregistersdk.model.LrLoginResp;
import com.lanrovan.android.loginregistersdk.utils.LrStorageUtils;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LoginResponseListener implements Response.Listener<LrLoginResp> {

    LoginType loginType;
    INeutronCallBack callback;

    @Override
    public void onResponse(LrLoginResp response) {
        handleLogin(response);
    }

    public void handleLogin(LrLoginResp response) {
        // LrStorageUtils.getAccount picks the account at index 0. A null result skips
        // completeLogin and goes straight to the error branch. On success the callback gets
        // {"status":"success","users":[userJson]} for that single account.
        final LrAccountResp account = LrStorageUtils.getAccount(response.accounts, 0);
        try {
            final JSONObject jsonObject = new JSONObject();
            if (account != null && LoginUIKitService.completeLogin(account.userName, account, loginType)) {
                jsonObject.put("status", "success");
                JSONArray users = new JSONArray();
                users.put(account.userJson);
                jsonObject.put("users", users);
                if (callback != null) {
                    callback.onDone(jsonObject.toString());
                }
            } else {
                if (callback != null) {
                    callback.onError(new NeutronError(1000, "数据错误"));
                }
            }
        } catch (JSONException ignore) {

        }
    }
}
