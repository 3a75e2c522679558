/*
 * Stand-in for the React Native engine (not served by Maven Central): the hook the engine calls
 * when JavaScript does not handle the hardware back button.
 */
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}
