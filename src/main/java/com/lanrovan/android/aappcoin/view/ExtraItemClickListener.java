package com.lanrovan.android.aappcoin.view;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanrovan.android.aappcoin.bean.SettingExtraItem;
import com.lanrovan.android.financelib.tools.FinanceLink;
import com.lanrovan.android.skyline.Skyline;

/**
 * Click handler for an extra settings entry: it opens url with FinanceLink using the group's
 * context, passes extra's value to Skyline only when that value is non-empty, then reports the
 * click to the Sensors Data tracker. All three fields must be assigned before the first click.
 */
class ExtraItemClickListener implements View.OnClickListener {
    String url;
    SettingExtraItem extra;
    SettingItemViewGroup group;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        FinanceLink.open(group.getContext(), url);
        String value = extra.getValue();
        if (!TextUtils.isEmpty(value)) {
            Skyline.track(value);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
