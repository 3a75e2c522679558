/*
 * A plain Dialog subclass with a nested picture-click listener that dismisses whichever dialog its
 * package-visible field holds, so that field must be assigned before any click arrives.
 */
package com.lanrovan.lib.imagepicker.exhibition;

import android.app.Dialog;
import android.content.Context;

import com.lanrovan.lib.imagepicker.adapter.PicExhibitionAdapter;

public class PicBrowserDialog extends Dialog {

    protected PicBrowserDialog(Context context) {
        super(context);
    }

    static class DismissOnPicClick implements PicExhibitionAdapter.IPicClickListener {
        PicBrowserDialog dialog;

        DismissOnPicClick() {
        }

        @Override
        public void onPicClick() {
            this.dialog.dismiss();
        }
    }
}
