/*
 * Reports the active network as an integer code taken from ConnectivityManager, where 0 means no
 * usable network, and offers a boolean check built on that code.
 */
package com.lanrovan.android.loginregistersdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrovan.android.loginregistersdk.LrApplication;

public final class NetUtils {

    private static final String TAG = "NetUtils";

    private NetUtils() {
        //private constructor
    }

    /**
     * 返回当前网络类型：0 无网络，1 WiFi，2 GPRS，3 EDGE，4 其他移动网络，99 连接中或其他网络
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both give code 0.
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        int type = 0;
        if (info != null) {
            if (info.getState() == NetworkInfo.State.CONNECTED) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    type = 1;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Subtype names are matched by uppercase substring, so GPRS gives 2, EDGE
                    // gives 3, and any other mobile subtype, such as LTE, gives 4.
                    String typeString = info.getSubtypeName().toUpperCase();
                    if (typeString.indexOf("GPRS") >= 0) {
                        type = 2;
                    } else if (typeString.indexOf("EDGE") >= 0) {
                        type = 3;
                    } else {
                        type = 4;
                    }
                } else {
                    type = 99;
                }
            } else if (info.getState() == NetworkInfo.State.CONNECTING) {
                type = 99;
            }
        }
        return type;
    }

    public static boolean isNetworkAvailable() {
        // Only code 0 counts as unavailable, so a network that is still connecting (99) is
        // reported as available.
        return getNetworkType(LrApplication.getContext()) != 0;
    }
}
