package com.lanrovan.android.loginregistersdk.network;

import android.util.Log;

import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

/**
 * Error listener of the login calls; the default only logs, subclasses add their handling.
 */
public class LrDefErrorListener extends WacErrorListener {

    private static final String TAG = "LrDefErrorListener";

    @Override
    public void onErrorResponse(WacError error) {
        Log.w(TAG, "code " + error.getErrCode() + ": " + error.getMessage());
    }
}
