package com.lanrovan.android.aappcoin.user.base;

import android.app.Activity;
import android.os.Build;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The bottom "SmartBar" of some Meizu phones takes the action bar's buttons; there the action bar
 * gets the Up button. Other phones need nothing.
 */
public final class SmartBar {

    private SmartBar() {
    }

    public static void setup(Activity activity) {
        if (!"Meizu".equalsIgnoreCase(Build.MANUFACTURER) || !(activity instanceof AppCompatActivity)) {
            return;
        }
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
