/*
 * Builds a fresh map of the device maker and model from android.os.Build on every call, so callers
 * may change it freely.
 */
package com.lanrovan.android.trinityconfig.utils;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Device data sent with trinity requests.
 */
public class AppDataUtils {

    public static Map<String, String> getAppData() {
        Map<String, String> data = new HashMap<>();
        data.put("MANUFACTURER", Build.MANUFACTURER);
        data.put("MODEL", Build.MODEL);
        return data;
    }
}
