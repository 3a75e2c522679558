package com.lanrovan.android.rn.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Native module classes to add to the React instance. Each class needs a public constructor that
 * takes the ReactApplicationContext; ReactBridgeSDK.init reads the list, so modules added later
 * are not seen.
 */
public class ReactPackageManager {

    private static final List<Class<? extends NativeModule>> modules = new ArrayList<>();

    public static void addPackage(Class<? extends NativeModule> module) {
        if (!modules.contains(module)) {
            modules.add(module);
        }
    }

    static ReactPackage createPackage() {
        final List<Class<? extends NativeModule>> classes = new ArrayList<>(modules);
        return new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                List<NativeModule> result = new ArrayList<>();
                for (Class<? extends NativeModule> c : classes) {
                    try {
                        result.add(c.getConstructor(ReactApplicationContext.class).newInstance(reactContext));
                    } catch (Exception e) {
                        throw new IllegalStateException("cannot create native module " + c.getName(), e);
                    }
                }
                return result;
            }
        };
    }
}
