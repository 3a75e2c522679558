package com.lanrovan.fund.model;

/**
 * The current user as nt://sdk-user/fetchCurrentUserModel answers it (read with Gson).
 */
public class UserInfo {

    private String account;
    private long uid;
    private boolean mobileBind;
    private String nickName;
    private boolean activatePass;

    public String getAccount() {
        return account;
    }

    public long getUid() {
        return uid;
    }

    public boolean isMobileBind() {
        return mobileBind;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isActivatePass() {
        return activatePass;
    }
}
