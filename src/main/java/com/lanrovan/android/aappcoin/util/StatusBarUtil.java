/*
 * Makes a window draw behind a transparent or translucent status bar and, where supported,
 * switches the status bar icons to dark. The path depends on the API level and on the vendor ROM
 * reported by DeviceOSUtil. EMUI, and MIUI below Android 6.0, get only a translucent bar. Other
 * devices get layout-under-status-bar flags, a transparent or tinted bar, and on 6.0+ the
 * light-status-bar flag.
 */
package com.lanrovan.android.aappcoin.util;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class StatusBarUtil {

    /**
     * Limits barType, at lint time, to the four constants below.
     */
    @IntDef({UN_DEFINE, XM, MZ, HW})
    @Retention(RetentionPolicy.SOURCE)
    private @interface StatusBarType {

    }

    static final int UN_DEFINE = 0;
    static final int XM = 1;
    static final int MZ = 2;
    static final int HW = 3;

    /**
     * Written only by setStatusBarStyle: HW on API 23+, then overwritten by XM on MIUI and by MZ
     * on Flyme, so the last matching check wins.
     */
    private static @StatusBarType
    int barType = UN_DEFINE;

    /**
     * 凡是占用状态栏的操作都在这个类里,包括透明状态栏和状态栏字体
     */
    public static void setStatusBarStyle(Window window) {

        if (window == null) {
            return;
        }


        // Requires KitKat or later, and on a device DeviceOSUtil reports as blocked also Android O
        // or later; otherwise the window is left untouched.
        if (!isStatusBarSupported()) {
            return;
        }

        //全面屏全屏的适配
        applyCutoutMode(window);

        if (DeviceOSUtil.isEmui()) {

            //状态栏基础半透明设置
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        } else if (DeviceOSUtil.isMiui() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            //6.0之前只设置半透明状态栏
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        } else {

            //5.0以上透明状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // These flags let content lay out under the status bar while keeping insets
                // stable.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                window.getDecorView().setSystemUiVisibility(option);
                // A fully transparent bar needs API 23+ and light-bar support. Otherwise the bar
                // is tinted 0x40000000, black at alpha 0x40 out of 0xFF (about 25%), so light
                // icons stay readable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && supportsLightBar()) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                    //状态栏透明
                    window.setStatusBarColor(Color.TRANSPARENT);

                } else {
                    //不支持深色字体时使用半透明的状态栏背景色
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(0x40000000);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //在亮色背景上，设置成 深色字体
                barType = HW;

                // ORs the light-status-bar flag into the current visibility, keeping the layout
                // flags set above. It is applied on API 23+ even when supportsLightBar is false.
                window.getDecorView().setSystemUiVisibility(
                        window.getDecorView().getSystemUiVisibility()
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                );

            }

            if (DeviceOSUtil.isMiui()) {
                barType = XM;
            }

            if (DeviceOSUtil.isFlyme()) {
                barType = MZ;
            }

        }
    }

    private static boolean supportsLightBar() {
        // True only when DeviceOSUtil reports neither dark icons nor light bars as unsupported.
        return !DeviceOSUtil.isDarkIconUnsupported() && !DeviceOSUtil.isLightBarUnsupported();
    }

    private static boolean isStatusBarSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (!DeviceOSUtil.isStatusBarBlocked() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }

    private static void applyCutoutMode(@NonNull Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            // On Android 9+ lets the window's layout extend into a display cutout on the short
            // edges.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }
}
