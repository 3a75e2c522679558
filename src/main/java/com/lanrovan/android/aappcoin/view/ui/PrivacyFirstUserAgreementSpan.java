/*
 * Clickable text span that opens the user agreement through dialog's listener and draws itself
 * without an underline.
 */
package com.lanrovan.android.aappcoin.view.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanrovan.android.aappcoin.R;

class PrivacyFirstUserAgreementSpan extends ClickableSpan {
    @SensorsDataInstrumented
    @Override
    public void onClick(View widget) {
        dialog.listener.onOpenUserAgreement();
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    PrivacyFirstDialog dialog;


    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        // The colour is read through dialog's context, so dialog must be set before the span is
        // first drawn, not only before a click.
        ds.setColor(dialog.getContext().getResources().getColor(R.color.html));
    }
}
