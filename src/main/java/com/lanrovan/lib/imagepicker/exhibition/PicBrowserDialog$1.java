package com.lanrovan.lib.imagepicker.exhibition;

import com.lanrovan.lib.imagepicker.adapter.PicExhibitionAdapter;

/**
 * Click listener that closes the dialog held in dialog. That field has to be assigned before the
 * first click arrives.
 */
class PicBrowserDialog$1 implements PicExhibitionAdapter.IPicClickListener {
    PicBrowserDialog dialog;

    PicBrowserDialog$1() {
    }

    @Override
    public void onPicClick() {
        this.dialog.dismiss();
    }
}
