package com.lanrovan.android.loginregistersdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutronbridge.NeutronProviders;

/**
 * Started by the login links from a context that is no Activity: opens the login screen from
 * here and goes away.
 */
public class LrTranseMiddlewareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NeutronProviders.of(this).open("nt://sdk-user/login", this, new INeutronCallBack() {
            @Override
            public void onDone(String s) {
            }

            @Override
            public void onError(NeutronError neutronError) {
            }
        });
        finish();
    }
}
