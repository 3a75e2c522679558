/*
 * Callback that receives each failed request's error as a WacError.
 */
package com.lanrovan.lib.wacvolley.toolbox;

public abstract class WacErrorListener {

    public abstract void onErrorResponse(WacError error);
}
