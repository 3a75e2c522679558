/*
 * Stand-in for the React Native engine (not served by Maven Central): marker type of the modules
 * that JavaScript exposes to native code.
 */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
