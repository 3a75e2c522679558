/*
 * Holds the outcome of a third-party sign-in: channel type, token, open id, user id, nickname,
 * expiry and a status text. setAuthType also derives the numeric channel code through
 * ShareJsonData.toCode. typeCode has no setter of its own, so it only changes with the type.
 */
package com.soltabex.share;

import com.lanrovan.android.SDKManager.compiler.annotation.Public;

/**
 * 授权相关结果的数据
 *
 */

@Public
public class AuthResult {
    private AuthType authType;     // 渠道类型
    /**
     * Channel code from 1 to 5, or 0 when the type is null or has no mapped code; for example,
     * TYPE_QQ stores 4.
     */
    private int typeCode;
    private String token;          // 授权token
    private String openId;         // openId
    private String userId;         // UserId
    private String nickname;       // 渠道昵称
    private long expireTime;       // token过期时间
    private String statusText;  //状态

    /**
     * 状态
     */
    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * 渠道类别
     */
    public int getTypeCode() {
        return typeCode;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public void setAuthType(AuthType authType) {
        this.authType = authType;
        // Keep this call with the assignment so that getTypeCode and getAuthType never disagree.
        typeCode = ShareJsonData.toCode(authType);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
