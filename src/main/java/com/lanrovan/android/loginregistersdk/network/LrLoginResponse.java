package com.lanrovan.android.loginregistersdk.network;

/**
 * Outcome of a token refresh as the link handler "refreshToken" hands it out.
 */
public class LrLoginResponse {
    public int code;
    public String message;

    public boolean isSuccess() {
        return code == 0;
    }
}
