/*
 * Error listener that first runs the default LrDefErrorListener handling, then, if a callback has
 * been assigned, passes the error message on to it as a NeutronError with code 1000.
 */
package com.lanrovan.android.loginregistersdk.uikit;

import com.lanrovan.android.loginregistersdk.network.LrDefErrorListener;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.lib.wacvolley.toolbox.WacError;

final class CallbackErrorListener extends LrDefErrorListener {

    INeutronCallBack callback;

    @Override
    public void onErrorResponse(WacError error) {
        super.onErrorResponse(error);

        if (callback != null) {
            callback.onError(new NeutronError(1000, error.getMessage()));
        }
    }
}
