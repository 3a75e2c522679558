package com.lanrovan.android.loginregistersdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Registering is the app's login screen: an SMS login with a new number creates the account.
 * This screen opens it and goes away.
 */
public class LrRegisterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClassName(this, LrLoginActivity.APP_LOGIN_SCREEN);
        startActivity(intent);
        finish();
    }
}
