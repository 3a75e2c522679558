package com.android.wacai.webview.middleware;

import com.android.wacai.webview.bridge.JsCallHandler;

/**
 * Registers one JS bridge action: the page calls it by getName() and getHandler() answers.
 * needLogin() makes the bridge refuse the call while no user is logged in.
 */
public abstract class BridgeMiddleWare implements IMiddleWare {

    public abstract JsCallHandler getHandler();

    public abstract String getName();

    public abstract boolean needLogin();
}
