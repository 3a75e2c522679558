/*
 * Shows a message as a short Android toast, and does nothing when either the context or the text
 * is missing.
 */
package com.lanrovan.android.loginregistersdk.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class UserCenterToaster implements IUserCenterToaster {

    @Override
    public void show(Context context, String message) {
        // TextUtils.isEmpty is true for both null and zero-length text.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
