package com.lanrovan.android.aappcoin.util;

import android.content.Context;
import android.content.Intent;

/**
 * Small helpers shared by the shell screens.
 */
public class Helper {

    /**
     * An explicit intent for one of the app's own screens.
     */
    public static Intent buildIntent(Context context, Class<?> target) {
        return new Intent(context, target);
    }

    /**
     * Whether the app as a whole asks for a login before its gated tab may be opened by a tap.
     * The app has no such mode: gated tabs are set per tab in the manifest ("needLogin") and
     * handled by the home screen, which opens the login page for them.
     */
    public static boolean isLoginRequired() {
        return false;
    }
}
