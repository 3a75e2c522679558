/*
 * Base activity for the user screens. onCreate runs the platform setup and then SmartBar.setup on
 * this activity, so subclasses must call super.onCreate. The action bar home item is turned into a
 * back press. Every menu selection, whether handled here or by the superclass, is reported to the
 * Sensors analytics helper before the result is returned.
 */
package com.lanrovan.android.aappcoin.user.base;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LanrovanBaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SmartBar.setup(this);
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the home item as consumed, so the superclass does not handle it as
        // well.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean itemSelected = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return itemSelected;
    }
}
