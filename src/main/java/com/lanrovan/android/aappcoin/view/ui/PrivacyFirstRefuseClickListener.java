/*
 * Forwards a click to the refuse callback of a PrivacyFirstDialog's listener, then tracks it;
 * dialog must be set before any click.
 */
package com.lanrovan.android.aappcoin.view.ui;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PrivacyFirstRefuseClickListener implements View.OnClickListener {
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        dialog.listener.onRefuse();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    PrivacyFirstDialog dialog;
}
