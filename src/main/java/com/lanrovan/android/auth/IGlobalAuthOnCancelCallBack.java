package com.lanrovan.android.auth;

/**
 * Told by AuthManager when the user cancels the authorization of a subject.
 */
public interface IGlobalAuthOnCancelCallBack {

    void onCancel(Object object);
}
