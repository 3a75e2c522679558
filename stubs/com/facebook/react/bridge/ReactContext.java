/*
 * Stand-in for the React Native engine (not served by Maven Central). It holds the native modules
 * of one React instance and the activity in front. There is no JavaScript engine here: the
 * JavaScript side is the list of JSEventListeners, which receive every device event that native
 * code emits, and a JavaScript call to a native method is a plain Java call on getNativeModule.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    /** Stand-in only: the JavaScript side's view of device events. */
    public interface JSEventListener {
        void onEvent(String eventName, Object data);
    }

    private final List<NativeModule> nativeModules = new CopyOnWriteArrayList<>();
    private final List<JSEventListener> jsEventListeners = new CopyOnWriteArrayList<>();
    private Activity currentActivity;

    private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter = new DeviceEventManagerModule.RCTDeviceEventEmitter() {
        @Override
        public void emit(String eventName, Object data) {
            for (JSEventListener l : jsEventListeners) {
                l.onEvent(eventName, data);
            }
        }
    };

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public void onHostDestroy(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return (T) emitter;
        }
        throw new IllegalArgumentException("no JavaScript module " + jsInterface.getName() + " in this stand-in");
    }

    public void registerNativeModules(List<NativeModule> modules) {
        nativeModules.addAll(modules);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule m : nativeModules) {
            if (moduleInterface.isInstance(m)) {
                return moduleInterface.cast(m);
            }
        }
        return null;
    }

    /** Stand-in only: lets the JavaScript side listen to device events. */
    public void addJSEventListener(JSEventListener listener) {
        jsEventListeners.add(listener);
    }
}
