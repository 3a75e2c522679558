package com.lanrovan.fund.model;

/**
 * The current user as nt://sdk-user/fetchCurrentUserModel answers it (read with Gson): whether a
 * mobile number is bound and whether a password is set.
 */
public class UserInfo {

    private String account;
    private long uid;
    private boolean mobNumBound;
    private String nickName;
    private boolean hasPassword;

    public String getAccount() {
        return account;
    }

    public long getUid() {
        return uid;
    }

    public boolean isMobileBind() {
        return mobNumBound;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isActivatePass() {
        return hasPassword;
    }
}
