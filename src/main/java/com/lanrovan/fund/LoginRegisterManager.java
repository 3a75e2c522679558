package com.lanrovan.fund;

public class LoginRegisterManager {

    /**
     * Receives true only when the login reply's status is success. Errors report false.
     */
    public interface OnLoginListener {
        void onLoginResult(boolean loginSuccess);
    }

}
