/*
 * Exposes the pigeon registry to JavaScript as the native module "ReduxPigeon". Each call is
 * passed on to PigeonManager, which finds the handler, parses the JSON and settles the promise.
 */
package com.lanrovan.android.reduxpigeon;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * The native module through which JavaScript calls pigeon actions, on the activity in front.
 */
public class PigeonReactModule extends ReactContextBaseJavaModule {

    public PigeonReactModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ReduxPigeon";
    }

    @ReactMethod
    public void call(String action, String param, Promise promise) {
        // getCurrentActivity gives null when no activity is in front, and that null is passed
        // through to the handler unchanged.
        PigeonManager.getInstance().call(getCurrentActivity(), action, param, promise);
    }
}
