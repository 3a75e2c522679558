/*
 * Login answer holding the accounts array parsed into LrAccountResp objects.
 */
package com.lanrovan.android.loginregistersdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class LrLoginResp extends LrResponse {
    public ArrayList<LrAccountResp> accounts = new ArrayList<>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        accounts = parseAccounts(json.optJSONArray("accounts"));
    }

    /**
     * A missing array gives an empty list; an element that is no object still yields an account
     * with default fields, so the list always has the array's length.
     */
    static ArrayList<LrAccountResp> parseAccounts(JSONArray array) {
        ArrayList<LrAccountResp> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            LrAccountResp account = new LrAccountResp();
            account.fromJson(array.optJSONObject(i));
            list.add(account);
        }
        return list;
    }
}
