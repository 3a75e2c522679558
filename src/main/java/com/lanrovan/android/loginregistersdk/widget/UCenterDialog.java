/*
 * Gathers a message, one positive button and a cancelable flag through the nested Builder. On show
 * it turns them into a platform AlertDialog.
 */
package com.lanrovan.android.loginregistersdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The SDK's message dialog: a message and one button.
 */
public class UCenterDialog {

    private String message;
    private String positiveText;
    private DialogInterface.OnClickListener positiveListener;
    /**
     * Defaults to true, so back presses and outside taps dismiss the dialog unless
     * setCancelable(false) is called before show.
     */
    private boolean cancelable = true;
    /**
     * Holds the most recently shown dialog; each show call creates a new one and replaces this
     * reference.
     */
    private AlertDialog dialog;

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show(Activity activity, String tag) {
        // Does nothing for a missing or finishing activity, so no dialog is attached to a window
        // that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setCancelable(cancelable)
                .create();
        dialog.show();
    }

    public static class Builder {

        /**
         * Each builder fills a single instance, and build returns that same object, so setter
         * calls made after build still change it.
         */
        private final UCenterDialog dialog = new UCenterDialog();

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            dialog.positiveText = text;
            // With a null listener, the button only dismisses the dialog.
            dialog.positiveListener = listener;
            return this;
        }

        /**
         * The dialog has only the positive button.
         */
        public Builder setSingleButton() {
            return this;
        }

        public UCenterDialog build() {
            return dialog;
        }
    }
}
