/*
 * Single-method listener, taking no data, for a page's authorization finishing.
 */
package com.lanrovan.android.auth;

/**
 * 对某个页面的授权回调
 */
public interface IAuthOnAuthCallBack {
    void onAuthCompleted();
}
