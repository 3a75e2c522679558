package com.lanrovan.lib.common.sdk;

/**
 * What the host app tells the SDKs about the signed-in user and its build.
 */
public interface HostInfoExtractor {

    long getUserId();

    String getUserName();

    /**
     * The access token of the signed-in user, or null.
     */
    String getUserAccount();

    /**
     * The refresh token of the signed-in user.
     */
    String getUserToken();

    boolean isLoggedIn();

    boolean isDebugMode();

    boolean isTestEnv();
}
