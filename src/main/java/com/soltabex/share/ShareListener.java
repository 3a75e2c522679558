package com.soltabex.share;

import com.lanrovan.android.SDKManager.compiler.annotation.Public;

/**
 * 分享授权回调
 *
 */
@Public
public interface ShareListener {
    // 授权、分享完成
    void onSuccess(AuthResult authResult);
    // 错误
    void onError(String msg);
    // 取消
    void onCancel();
}
