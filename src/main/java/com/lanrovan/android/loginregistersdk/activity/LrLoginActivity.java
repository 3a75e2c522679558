package com.lanrovan.android.loginregistersdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrovan.android.loginregistersdk.ILoginListener;
import com.lanrovan.android.loginregistersdk.LrLoginObserver;

/**
 * The SDK's login screen is the app's login screen ({@link #APP_LOGIN_SCREEN}), which this
 * screen opens with the options of nt://sdk-user/login. A login tells the waiting LrLoginObserver
 * listener through LoginUIKitService.completeLogin; leaving without a login tells it here.
 */
public class LrLoginActivity extends Activity {

    static final String APP_LOGIN_SCREEN = "com.lanrovan.android.aappcoin.user.activity.JZLoginActivity";
    private static final int REQUEST_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(getIntent());
            intent.setClassName(this, APP_LOGIN_SCREEN);
            startActivityForResult(intent, REQUEST_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_LOGIN) {
            return;
        }
        if (resultCode != RESULT_OK) {
            ILoginListener listener = LrLoginObserver.getInstance().getLoginListener();
            LrLoginObserver.getInstance().setLoginListener(null);
            if (listener != null) {
                listener.onCancel();
            }
        }
        setResult(resultCode, data);
        finish();
    }
}
