/*
 * Builds a vertical column of buttons at run time; the mail button is added only when the
 * disableMail extra is absent or false. A tap opens the reset page in WebViewSDK and closes this
 * screen.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.wacai.webview.WebViewSDK;
import com.lanrovan.android.loginregistersdk.LrConfig;

/**
 * Offers the ways to reset a forgotten password (by mobile, and by mail unless
 * {@code disableMail}); each opens the user server's reset page.
 */
public class LrChooseFindPwdWayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("找回密码");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(wayButton("通过手机号找回", "/find_pwd_h5?way=mob&lanrovanClientNav=0"));
        if (!getIntent().getBooleanExtra("disableMail", false)) {
            layout.addView(wayButton("通过邮箱找回", "/find_pwd_h5?way=email&lanrovanClientNav=0"));
        }
        setContentView(layout);
    }

    private Button wayButton(String text, final String path) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base URL is read at tap time, so it follows the environment set in LrConfig;
                // the mobile way, for example, opens the base URL followed by
                // /find_pwd_h5?way=mob&lanrovanClientNav=0.
                WebViewSDK.open(LrChooseFindPwdWayActivity.this, LrConfig.getBaseUrl() + path);
                finish();
            }
        });
        return button;
    }
}
