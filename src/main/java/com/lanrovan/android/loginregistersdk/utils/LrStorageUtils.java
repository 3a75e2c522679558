package com.lanrovan.android.loginregistersdk.utils;

import android.text.TextUtils;

import com.lanrovan.android.loginregistersdk.model.LrAccountResp;

import java.util.ArrayList;

public final class LrStorageUtils {

    private LrStorageUtils() {
    }

    /**
     * The account at index, or null when the list is null or too short.
     */
    public static LrAccountResp getAccount(ArrayList<LrAccountResp> accounts, int index) {
        if (accounts == null || index < 0 || index >= accounts.size()) {
            return null;
        }
        return accounts.get(index);
    }

    /**
     * Checks the accounts of a login answer: the number that carry a token, 0 when none can be
     * used.
     */
    public static int saveAccounts(ArrayList<LrAccountResp> accounts) {
        if (accounts == null) {
            return 0;
        }
        int count = 0;
        for (LrAccountResp account : accounts) {
            if (account != null && !TextUtils.isEmpty(account.token)) {
                count++;
            }
        }
        return count;
    }
}
