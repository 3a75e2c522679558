package com.lanrovan.android.aappcoin.util;

import android.app.Application;

import java.lang.reflect.Field;

/**
 * Keeps a hooking framework loaded into the process from injecting code into the app's methods:
 * if the Xposed bridge is present, its hooks are switched off for this process.
 */
public class PreventDynamicInjectionHelper {

    public static void check(Application application) {
        try {
            Class<?> bridge = ClassLoader.getSystemClassLoader()
                    .loadClass("de.robv.android.xposed.XposedBridge");
            Field disableHooks = bridge.getDeclaredField("disableHooks");
            disableHooks.setAccessible(true);
            disableHooks.set(null, true);
        } catch (Throwable ignored) {
            // no hooking framework in this process
        }
    }
}
