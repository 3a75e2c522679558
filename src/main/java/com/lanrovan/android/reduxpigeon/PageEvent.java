package com.lanrovan.android.reduxpigeon;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.ui.WacReactActivity;
import com.lanrovan.android.rn.bridge.ui.WacReactFragment;

/**
 * Sends an event to one React page, as the device event "pageEvent" with the page's instance id
 * (its launch option "instanceId"), the event name and the payload. Without a running React
 * context the event is dropped.
 */
public class PageEvent {

    public void emit(Object page, String event, String payload) {
        if (ReactBridgeSDK.getReactInstanceManager() == null) {
            return;
        }
        ReactContext context = ReactBridgeSDK.getReactInstanceManager().getCurrentReactContext();
        if (context == null) {
            return;
        }
        String instanceId = null;
        if (page instanceof WacReactActivity) {
            instanceId = ((WacReactActivity) page).getInstanceId();
        } else if (page instanceof WacReactFragment) {
            instanceId = ((WacReactFragment) page).getInstanceId();
        }
        WritableMap map = Arguments.createMap();
        map.putString("instanceId", instanceId);
        map.putString("event", event);
        map.putString("payload", payload);
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("pageEvent", map);
    }
}
