/*
 * Single-method listener, taking no data, for a page's authorization being cancelled.
 */
package com.lanrovan.android.auth;

/**
 * 对某个页面的授权取消回调
 */
public interface IAuthOnCancelCallBack {
    void onAuthCancelled();
}
