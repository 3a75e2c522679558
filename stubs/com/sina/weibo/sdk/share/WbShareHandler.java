/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve: only the
 * members this app calls.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Hands the message to the Weibo app's share activity with startActivityForResult. When that
 * activity does not resolve, the hand-off fails at once (to the activity, when it is the
 * WbShareCallback). The answer read by doResultIntent is a cancel when there is none or it says
 * cancelled, otherwise a failure.
 */
public class WbShareHandler {

    private static final int REQUEST_CODE = 765;
    private static final String KEY_ERRCODE = "_weibo_resp_errcode";
    private static final int ERR_CANCEL = 1;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return WbSdk.getAuthInfo() != null;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent();
        intent.setClassName("com.sina.weibo", "com.sina.weibo.ComposerActivity");
        intent.putExtras(WbSdk.getAuthInfo().toBundle());
        intent.putExtras(message.toBundle());
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            if (activity instanceof WbShareCallback) {
                ((WbShareCallback) activity).onWbShareFail();
            }
            return;
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null || data.getIntExtra(KEY_ERRCODE, ERR_CANCEL) == ERR_CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
