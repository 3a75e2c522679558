package com.lanrovan.sdk.util;

import android.content.Context;

/**
 * dp to pixel conversion for the UI kit.
 */
public class DpUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
