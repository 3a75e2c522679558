/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve: only the
 * members this app calls.
 */
package com.sina.weibo.sdk.auth;

/**
 * The stand-in never signs anyone in, so it never creates a token.
 */
public class Oauth2AccessToken {
    private String token;
    private String refreshToken;
    private long expiresTime;
    private String uid;

    private Oauth2AccessToken() {
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public String getUid() {
        return uid;
    }
}
