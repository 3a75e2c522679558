/*
 * Stand-in for the QQ Open SDK (com.tencent.connect), which Maven Central does not serve: only the
 * members this app calls. With no signed-in user there is no profile, so the lookup fails.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError("not signed in"));
    }
}
