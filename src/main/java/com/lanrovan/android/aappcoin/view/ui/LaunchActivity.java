/*
 * Routes app launch: if startManager reports the guide as not yet shown, it waits 2.5 seconds and
 * opens GuideActivity_; otherwise it goes straight to SplashActivity. The delay runs through a
 * static handler that holds the activity weakly, and finish() drops the transition animation.
 */
package com.lanrovan.android.aappcoin.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lanrovan.android.aappcoin.util.startManager;

import java.lang.ref.WeakReference;

public class LaunchActivity extends AppCompatActivity {

    private final LaunchDelayHandler delayHandler = new LaunchDelayHandler(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!startManager.isGuideShown()) {
            // Message 102 fires after 2500 ms; the handler skips it if the activity has been
            // collected or is already finishing.
            delayHandler.sendEmptyMessageDelayed(102, 2500);
        } else {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }


    public void goToGuide() {
        startActivity(new Intent(this, GuideActivity_.class));
        finish();
    }


    @Override
    public void finish() {
        super.finish();
        // Zero resources disable the exit animation when this screen is left.
        overridePendingTransition(0,0);
    }

    static class LaunchDelayHandler extends Handler {

        /**
         * Held weakly so a pending message does not keep a destroyed activity in memory.
         */
        WeakReference<LaunchActivity> activityRef;

        public LaunchDelayHandler(LaunchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LaunchActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (msg.what == 102) {

                activity.goToGuide();
            }
        }
    }

}
