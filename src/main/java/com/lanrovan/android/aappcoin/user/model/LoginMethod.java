/*
 * Login methods, each with a fixed integer code from getCode. The codes are not the ordinals: SMS
 * has code 11 but ordinal 4.
 */
package com.lanrovan.android.aappcoin.user.model;

public enum LoginMethod {
    NONE(0), USERNAME(1), MOBILE(2), EMAIL(3), SMS(11), QQ(101), WEIXIN(102), WEIBO(103);

    private int code;

    LoginMethod(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
