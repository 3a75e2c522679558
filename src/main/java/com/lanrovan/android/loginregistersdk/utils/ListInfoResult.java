/*
 * Wraps a list-info response and answers two questions about it: whether the account has a
 * password and whether a mobile number is bound.
 */
package com.lanrovan.android.loginregistersdk.utils;

import com.lanrovan.android.loginregistersdk.model.LrListInfoResponse;

public class ListInfoResult {

    private final LrListInfoResponse response;

    /**
     * The response must not be null, because both getters read its fields directly.
     */
    public ListInfoResult(LrListInfoResponse response) {
        this.response = response;
    }

    public boolean hasPassword() {
        return response.hasPassword;
    }

    public boolean isMobBound() {
        return response.mobNumBound;
    }
}
