/*
 * Shows a short-duration toast from either a ready string or a string resource id; each call makes
 * a new toast.
 */
package com.lanrovan.lib.imagepicker.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showRes(Context context, int textRes) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }
}
