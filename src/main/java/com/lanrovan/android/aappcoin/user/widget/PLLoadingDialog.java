/*
 * Centered loading dialog that ignores touches outside it. The layout and message view are set up
 * in onCreate, which runs when the dialog is first created or shown.
 */
package com.lanrovan.android.aappcoin.user.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrovan.android.aappcoin.R;

public class PLLoadingDialog extends Dialog {
    private boolean backPressEnabled = true;
    private TextView messageView;

    public PLLoadingDialog(Context context) {
        super(context, R.style.PL_Dialog);

        setCanceledOnTouchOutside(false);

        // Centers the dialog by changing the window's own attributes object and applying it
        // through onWindowAttributesChanged.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        onWindowAttributesChanged(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_pl_lay_dialog_loading);
        messageView = findViewById(R.id.tvLoadText);
    }

    /**
     * The dialog must be created first, because messageView is assigned only in onCreate. Returns
     * this so calls can be chained.
     */
    public PLLoadingDialog setMessage(String message) {
        messageView.setText(message);

        return this;
    }

    @Override
    public void onBackPressed() {
        // When back presses are disabled, the press is swallowed and the dialog stays open.
        if (!backPressEnabled) {
            return;
        }

        super.onBackPressed();
    }
}
