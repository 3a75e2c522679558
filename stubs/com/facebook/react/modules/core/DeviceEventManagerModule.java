/*
 * Stand-in for the React Native engine (not served by Maven Central): the JavaScript module that
 * carries device events from native code to JavaScript. ReactContext.getJSModule hands out an
 * emitter that delivers each event to the context's JavaScript-side listeners.
 */
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
