/*
 * Registers a JS handler under the name from getName that pages may call without a login. The
 * handler sets the host's refresh state and answers with code "0".
 */
package com.lanrovan.android.aappcoin.internal.middleware;

import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.bridge.JsCallHandler;
import com.android.wacai.webview.bridge.JsResponseCallback;
import com.android.wacai.webview.middleware.BridgeMiddleWare;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * JS action "setRefreshEnable" {enable: true|false|1|0}: the page turns pull-to-refresh on or off.
 */
public class setRefreshEnableBridgeMiddleWare extends BridgeMiddleWare {
    @Override
    public JsCallHandler getHandler() {
        return new JsCallHandler() {
            @Override
            public void handle(WacWebViewContext context, JSONObject params, JsResponseCallback callback) {
                // A JSON boolean or the text "true"/"false" wins; otherwise the fallback is true
                // only for "1". For example, {enable:true}, {enable:1} and {enable:"1"} give true,
                // while {enable:0}, {enable:"yes"} and a missing key give false.
                boolean enable = params.optBoolean("enable", "1".equals(params.optString("enable")));
                context.getHost().setRefreshEnabled(enable);
                // The answer comes after the change, so the page's callback sees refresh already
                // set.
                callback.respond(new Gson().toJson(new JsResult<>("0", null)));
            }
        };
    }

    @Override
    public String getName() {
        return "setRefreshEnable";
    }

    @Override
    public boolean needLogin() {
        return false;
    }
}
