package com.lanrovan.android.loginregistersdk.network;

import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

/**
 * Error listener of the calls that carry the user's token.
 */
public abstract class LrTokenErrorListener extends WacErrorListener {

    @Override
    public void onErrorResponse(WacError error) {
        onError(error);
    }

    public abstract void onError(WacError error);
}
