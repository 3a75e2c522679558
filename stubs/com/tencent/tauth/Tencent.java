/*
 * Stand-in for the QQ Open SDK (com.tencent.tauth), which Maven Central does not serve: only the
 * members this app calls. Login and share are handed to the QQ app as an Intent to its agent
 * activity (action and parameters as extras). No QQ app answers here: when the agent activity does
 * not resolve the hand-off fails, and when it does the stand-in answers as a cancelled hand-off.
 * It never signs anyone in, so there is no session, open id or access token.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String AGENT_ACTIVITY = "com.tencent.open.agent.AgentActivity";
    private static final String KEY_ACTION = "key_action";
    private static final String KEY_PARAMS = "key_params";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    public void logout(Activity activity) {
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        handOff(activity, "action_login", params, listener);
        return 0;
    }

    public String getOpenId() {
        return null;
    }

    public String getAccessToken() {
        return null;
    }

    public long getExpiresIn() {
        return 0;
    }

    public QQToken getQQToken() {
        return new QQToken();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        handOff(activity, "action_share_qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        handOff(activity, "action_share_qzone", params, listener);
    }

    private void handOff(Activity activity, String action, Bundle params, IUiListener listener) {
        Bundle request = new Bundle(params);
        request.putString("appid", appId);
        Intent intent = new Intent();
        intent.setClassName(QQ_PACKAGE, AGENT_ACTIVITY);
        intent.putExtra(KEY_ACTION, action);
        intent.putExtra(KEY_PARAMS, request);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            listener.onError(new UiError("QQ is not installed"));
            return;
        }
        activity.startActivity(intent);
        listener.onCancel();
    }
}
