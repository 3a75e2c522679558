/*
 * Opens a screen that lists each named debug URL from SDKManager as a centred label above a
 * single-line text field. When enter is clicked, every edited field is written back under its key
 * and the map is persisted through DebugUrlUtil before the screen closes, while cancel closes
 * without saving. onCreate creates urlInputs before populateFields fills it.
 */
package com.lanrovan.lib.common.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanrovan.lib.common.R;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.DebugUrlUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置debug url
 */

public class ActivitySetDebugUrl extends Activity implements View.OnClickListener {
    /**
     * Maps each debug URL key to the field created for it in populateFields, which saveDebugUrls
     * reads back.
     */
    private Map<String, EditText> urlInputs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_debug_url);
        urlInputs = new HashMap<>();
        populateFields();
    }

    private void populateFields() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The screen width is applied to every label and field so each fills the row.
        int width = wm.getDefaultDisplay().getWidth();

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.enter).setOnClickListener(this);

        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        Map<String, String> debugUrls = SDKManager.getInstance().getDebugUrls();
        for (Map.Entry<String, String> debugUrl : debugUrls.entrySet()) {
            LinearLayout line = new LinearLayout(this);
            line.setOrientation(LinearLayout.VERTICAL);
            TextView label = new TextView(this);
            label.setText(debugUrl.getKey() + ": ");
            label.setSingleLine();
            EditText urlInput = new EditText(this);
            urlInput.setText(debugUrl.getValue());
            urlInput.setSingleLine();
            line.addView(label);
            line.addView(urlInput);
            content.addView(line);
            // The layout params exist only after addView, so the widths are set after the views
            // are added.
            urlInput.getLayoutParams().width = width;
            label.getLayoutParams().width = width;
            label.setGravity(Gravity.CENTER);
            label.setTextSize(20);
            // The cast holds because line was added to a LinearLayout. A 50-pixel bottom margin
            // separates the entries.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line.getLayoutParams();
            params.setMargins(0, 0, 0, 50);
            urlInputs.put(debugUrl.getKey(), urlInput);
        }
    }

    private void saveDebugUrls() {
        Map<String, String> debugUrls = SDKManager.getInstance().getDebugUrls();
        for (Map.Entry<String, EditText> urlInput : urlInputs.entrySet()) {
            String url = urlInput.getValue().getText().toString();
            // Each field's text overwrites its key in the fetched map, and keys without a field
            // keep their value when saved.
            debugUrls.put(urlInput.getKey(), url);
        }
        DebugUrlUtil.saveDebugUrls(this, debugUrls);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel) {
            finish();
        } else if (id == R.id.enter) {
            saveDebugUrls();
            finish();
        }
        // The click is tracked after handling, for any view id.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
