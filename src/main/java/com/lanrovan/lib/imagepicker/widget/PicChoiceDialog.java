package com.lanrovan.lib.imagepicker.widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A list of choices (from a string array) for adding a picture.
 */
public class PicChoiceDialog {

    public static void show(Context context, int arrayRes, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setItems(arrayRes, listener).show();
    }
}
