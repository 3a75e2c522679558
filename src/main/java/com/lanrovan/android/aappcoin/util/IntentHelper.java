package com.lanrovan.android.aappcoin.util;

import android.content.Context;
import android.content.Intent;

import com.lanrovan.android.aappcoin.view.ui.home.HomeActivity_;

public class IntentHelper {

    /**
     * Brings the home screen to the front, closing the screens above it.
     */
    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, HomeActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
