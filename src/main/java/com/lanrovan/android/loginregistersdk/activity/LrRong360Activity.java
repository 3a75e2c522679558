/*
 * Builds its layout at run time from the intent's tips text and a confirm button. Confirm answers
 * "success" and closes; the back key answers "cancel" before the default back handling. Either
 * answer goes through answer(), which takes the callback out of the shared map.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovan.android.loginregistersdk.uikit.LoginUIKitService;
import com.lanrovan.android.loginregistersdk.utils.DoneBuilder;
import com.lanrovan.android.neutron.router.INeutronCallBack;

/**
 * Shows the server's {@code tips} and asks to activate; the answer goes to the callback parked
 * under {@code key} in LoginUIKitService.pendingCallbacks ("success" or "cancel").
 */
public class LrRong360Activity extends Activity {

    /**
     * Key of this screen's callback in LoginUIKitService.pendingCallbacks, read from the intent
     * extra.
     */
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getIntent().getStringExtra("key");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tips = new TextView(this);
        tips.setText(getIntent().getStringExtra("tips"));
        layout.addView(tips);
        Button confirm = new Button(this);
        confirm.setText("确认激活");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer("success");
                finish();
            }
        });
        layout.addView(confirm);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        answer("cancel");
        super.onBackPressed();
    }

    private void answer(String status) {
        // remove rather than get, so the callback is answered at most once: a later answer finds
        // null and does nothing.
        INeutronCallBack callBack = LoginUIKitService.pendingCallbacks.remove(key);
        if (callBack != null) {
            callBack.onDone(new DoneBuilder().put("status", status).build());
        }
    }
}
