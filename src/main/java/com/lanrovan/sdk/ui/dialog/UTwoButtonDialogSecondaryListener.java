/*
 * Click handler for a UTwoButtonDialog's secondary button: it runs the secondary action and,
 * unlike confirm, leaves the dialog open.
 */
package com.lanrovan.sdk.ui.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UTwoButtonDialogSecondaryListener implements View.OnClickListener {
   UTwoButtonDialog dialog;

   @Override
   @SensorsDataInstrumented
   public void onClick(View view) {
      dialog.onSecondaryAction();
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
   }
}
