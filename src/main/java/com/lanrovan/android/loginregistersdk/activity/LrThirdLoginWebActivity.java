package com.lanrovan.android.loginregistersdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Web login of a third party ({@code extra_type} 1: QQ zone). No web login page is configured for
 * it, so the screen says so and returns RESULT_CANCELED.
 */
public class LrThirdLoginWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("暂不支持此种登录方式");
        setContentView(text);
        setResult(RESULT_CANCELED);
    }
}
