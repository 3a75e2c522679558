package com.lanrovan.lib.imagepicker.exhibition;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog subclass that adds nothing beyond the base Dialog apart from its protected constructor.
 */
public class PicBrowserDialog extends Dialog {

    protected PicBrowserDialog(Context context) {
        super(context);
    }
}
