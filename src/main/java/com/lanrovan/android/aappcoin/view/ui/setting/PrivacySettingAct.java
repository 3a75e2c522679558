package com.lanrovan.android.aappcoin.view.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lanrovan.android.aappcoin.R;

/**
 * The "device info & permissions" screen: a title bar over {@link PrivacySettingFrag}.
 */
public class PrivacySettingAct extends AppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PrivacySettingAct.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_act_privacy_setting);
        // After a re-creation the fragment manager has restored the page already.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_privacy_setting_container, PrivacySettingFrag.newInstance())
                    .commit();
        }
    }
}
