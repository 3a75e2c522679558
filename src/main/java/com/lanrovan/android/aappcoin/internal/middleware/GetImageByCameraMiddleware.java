/*
 * Registers the JavaScript bridge name getImageByCamera, answered by a new GetImageByCameraBridge2
 * on each getHandler call, with needLogin returning false.
 */
package com.lanrovan.android.aappcoin.internal.middleware;

import com.android.wacai.webview.bridge.JsCallHandler;
import com.android.wacai.webview.middleware.BridgeMiddleWare;

public class GetImageByCameraMiddleware extends BridgeMiddleWare {
    @Override
    public JsCallHandler getHandler() {
        return new GetImageByCameraBridge2();
    }

    @Override
    public String getName() {
        return "getImageByCamera";
    }

    @Override
    public boolean needLogin() {
        return false;
    }
}
