package com.lanrovan.lib.imagepicker.utils;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.lanrovan.lib.imagepicker.R;

public class DialogUtils {

    /** Tells the user that no more than max pictures can be chosen. */
    public static Dialog createMaxSelectDialog(Context context, int max) {
        return new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.p_max_select, max))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
