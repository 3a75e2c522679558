/*
 * Clickable text span that opens the user agreement through dialog's listener and draws itself
 * without an underline, in the html colour.
 */
package com.lanrovan.android.aappcoin.view.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanrovan.android.aappcoin.R;
import com.lanrovan.lib.common.sdk.SDKManager;

class PrivacyAgreementUserAgreementSpan extends ClickableSpan {
    @SensorsDataInstrumented
    @Override
    public void onClick(View widget) {
        dialog.listener.onOpenUserAgreement();
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    PrivacyAgreementDialog dialog;


    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        // The colour is looked up through SDKManager's context, so drawing never reads dialog;
        // only onClick needs dialog to be set.
        ds.setColor(SDKManager.getInstance().getContext().getResources().getColor(R.color.html));
    }}
