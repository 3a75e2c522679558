package com.lanrovan.fund;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.lanrovan.android.nativeqs.NativeQS;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.android.neutronbridge.NeutronQS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a route for a React page and hands the target's answer back to it. The params are a JSON
 * object (sent as the route's query) or a query string.
 */
class UrlLaunch {

    static void launch(Activity activity, String url, String params, final Promise promise) {
        String query = params;
        if (!TextUtils.isEmpty(params) && params.trim().startsWith("{")) {
            try {
                query = NativeQS.stringify(new JSONObject(params));
            } catch (JSONException e) {
                promise.reject(e);
                return;
            }
        }
        NeutronProviders.of(activity).open(NeutronQS.appendQuery(url, query), activity, new INeutronCallBack() {
            @Override
            public void onDone(String result) {
                promise.resolve(result);
            }

            @Override
            public void onError(NeutronError error) {
                promise.reject(error);
            }
        });
    }
}
