package com.lanrovan.android.auth;

/**
 * Told by AuthManager when the user's authorization of a subject completes.
 */
public interface IGlobalAuthOnAuthCallBack {

    void onAuth(Object object);
}
