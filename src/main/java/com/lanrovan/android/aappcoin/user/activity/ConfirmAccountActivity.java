/*
 * Shows the user name passed in the launching intent and lets the user pick login, registration or
 * back, reporting the pick to the calling activity through the result. Login returns RESULT_OK
 * with the launching intent as data, carrying a login mode of 0. Registration returns result code
 * -2 with no data. Back uses the default back handling. Each click is reported to the Sensors
 * analytics helper after its branch runs.
 */
package com.lanrovan.android.aappcoin.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.aappcoin.user.base.LanrovanBaseActivity;

public class ConfirmAccountActivity extends LanrovanBaseActivity implements View.OnClickListener{
    /**
     * Set in initView so the login branch can send the launching intent back, with all its extras,
     * as the result data.
     */
    private Intent intent;
    private String userName;
    private TextView userNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_confirm_account_activity);
        initView();
    }

    public void initView(){
        intent = getIntent();
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        userNameView = findViewById(R.id.tv_user_name);
        userName = getIntent().getStringExtra("extra_user_name");
        userNameView.setText(userName);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int vId = v.getId();
        if(R.id.btn_login == vId){
            // The intent is the one this activity was started with, so the caller gets its own
            // extras back plus the mode.
            intent.putExtra("extra_login_mode", 0);
            setResult(RESULT_OK, intent);
            finish();
        }else if(R.id.btn_register == vId){
            // -2 tells the caller to go to registration
            setResult(-2);
            finish();
        }else if(R.id.back == vId){
            onBackPressed();
        }
        // Runs after every branch, including those that call finish(), because finish() only
        // schedules the close.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
