/*
 * Also forwards a click to onRefuse of dialog's listener, then tracks it; dialog and its listener
 * must be set before any click.
 */
package com.lanrovan.android.aappcoin.view.ui;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PrivacyAgreementSecondRefuseClickListener implements View.OnClickListener {
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        dialog.listener.onRefuse();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    PrivacyAgreementDialog dialog;
}
