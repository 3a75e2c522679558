/*
 * Confirmation screen that shows the user name passed in extra_user_name and returns the choice to
 * the caller. Login finishes with RESULT_OK and sends back the launching intent, with
 * extra_login_mode set to 0. Register finishes with result code -2 and no data, and back goes
 * through onBackPressed.
 */
package com.lanrovan.jz.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanrovan.jz.user.R;
import com.lanrovan.jz.user.base.LanrovanBaseActivity;

public class ConfirmAccountActivity extends LanrovanBaseActivity implements View.OnClickListener {

    private TextView userNameView;
    private String userName;
    /**
     * The launching intent, kept so it can be returned as the result data along with its original
     * extras.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_account_activity);
        initViews();
    }

    public void initViews() {
        intent = getIntent();

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        userNameView = findViewById(R.id.tv_user_name);

        userName = getIntent().getStringExtra("extra_user_name");

        // A missing extra leaves the text empty.
        userNameView.setText(this.userName);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
       int id = view.getId();
       if (R.id.btn_login == id) {
           intent.putExtra("extra_login_mode", 0);
           setResult(RESULT_OK, intent);
           finish();
       } else if (R.id.btn_register == id) {
           setResult(-2);
           finish();
       } else if (R.id.back == id) {
           onBackPressed();
       }
        // finish does not end the method, so every click, including login and register, is still
        // reported for tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
