package com.lanrovan.android.trinityconfig.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Written by the neutron area with only the members the router calls; the auth area owns this
 * class.
 */
public class AppDataUtils {

    public static Map<String, String> getAppData() {
        return new HashMap<>();
    }
}
