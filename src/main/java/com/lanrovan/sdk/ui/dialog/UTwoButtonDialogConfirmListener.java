/*
 * Click handler for a UTwoButtonDialog's confirm button: it runs the dialog's confirm action,
 * closes the dialog, then reports the click.
 */
package com.lanrovan.sdk.ui.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UTwoButtonDialogConfirmListener implements View.OnClickListener {
   UTwoButtonDialog dialog;

   @Override
   @SensorsDataInstrumented
   public void onClick(View view) {
      dialog.onConfirm();
      dialog.dismiss();
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
   }
}
