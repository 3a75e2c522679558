/*
 * Result callback: onSuccess gets the ListInfoResult, and onError gets the failed request's
 * WacError.
 */
package com.lanrovan.android.loginregistersdk;

import com.lanrovan.android.loginregistersdk.utils.ListInfoResult;
import com.lanrovan.lib.wacvolley.toolbox.WacError;

public interface IGetInfoListener {
    void onSuccess(ListInfoResult result);

    void onError(WacError error);
}
