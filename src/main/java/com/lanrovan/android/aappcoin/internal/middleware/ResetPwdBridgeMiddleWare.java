package com.lanrovan.android.aappcoin.internal.middleware;

import android.app.Activity;

import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.bridge.JsCallHandler;
import com.android.wacai.webview.bridge.JsResponseCallback;
import com.android.wacai.webview.middleware.BridgeMiddleWare;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * JS action "resetPwd": the password page reports that the password was set or changed; the page
 * is answered and closed with RESULT_OK.
 */
public class ResetPwdBridgeMiddleWare extends BridgeMiddleWare {
    @Override
    public JsCallHandler getHandler() {
        return new JsCallHandler() {
            @Override
            public void handle(WacWebViewContext context, JSONObject params, JsResponseCallback callback) {
                callback.respond(new Gson().toJson(new JsResult<>("0", null)));
                context.getHost().setResult(Activity.RESULT_OK, null);
                context.getHost().finishHost();
            }
        };
    }

    @Override
    public String getName() {
        return "resetPwd";
    }

    @Override
    public boolean needLogin() {
        return false;
    }
}
