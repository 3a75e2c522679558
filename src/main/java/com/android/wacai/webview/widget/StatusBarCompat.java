/*
 * Sets the status bar color, optionally darkening it first by an alpha value; on releases older
 * than Lollipop nothing happens.
 */
package com.android.wacai.webview.widget;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class StatusBarCompat {


    /**
     * Scales each RGB channel of color1 by 1 - color2/255 and returns an opaque color. For
     * example, 0x808080 with color2 128 gives a ratio of about 0.498; each channel becomes
     * 128*0.498+0.5, truncated to 64, so the result is 0xFF404040. color2 0 keeps the color and
     * 255 gives black.
     */
    static int blendColor(int color1, int color2) {
        float ratio = 1f - (float) color2 / 0xFF;

        double r = (color1 >> 16 & 0xFF) * ratio;
        double g = (color1 >> 8 & 0xFF) * ratio;
        double b = (color1 & 0xFF) * ratio;
        return 0xFF << 24 | (int) (r + 0.5) << 16 | (int) (g + 0.5) << 8 | (int) (b + 0.5);
    }


    /**
     * @param rgb   相应的颜色值
     * @param alpha 透明度
     */
    public static void setStatusBarColorWithAlpha(@NonNull Activity activity, @ColorInt int rgb, int alpha) {
        int color = blendColor(rgb, alpha);
        setStatusBarColor(activity, color);
    }

    /**
     * @param statusColor 状态栏颜色
     */
    public static void setStatusBarColor(@NonNull Activity activity, @ColorInt int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompatLollipop.setStatusBarColor(activity, statusColor);
        }
    }
}
