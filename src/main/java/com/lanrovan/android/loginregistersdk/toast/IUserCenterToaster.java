/*
 * Contract for showing a short message to the user within a given Android context.
 */
package com.lanrovan.android.loginregistersdk.toast;

import android.content.Context;

public interface IUserCenterToaster {
    void show(Context context, String message);
}
