package com.lanrovan.android.rn.bridge.bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;

/**
 * Tells JavaScript that a module became visible to the user, as the device event "userVisible"
 * with the module name. Without a running React context the notice is dropped.
 */
public class UserVisibleSDK {

    public static void notifyVisible(String module) {
        if (ReactBridgeSDK.getReactInstanceManager() == null) {
            return;
        }
        ReactContext context = ReactBridgeSDK.getReactInstanceManager().getCurrentReactContext();
        if (context == null) {
            return;
        }
        WritableMap map = Arguments.createMap();
        map.putString("module", module);
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("userVisible", map);
    }
}
