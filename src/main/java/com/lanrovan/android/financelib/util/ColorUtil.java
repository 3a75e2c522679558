package com.lanrovan.android.financelib.util;

import android.graphics.Color;

public final class ColorUtil {

    private ColorUtil() {
    }

    /**
     * The colour of "#RRGGBB" or "#AARRGGBB".
     */
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
