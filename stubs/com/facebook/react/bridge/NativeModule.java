/*
 * Stand-in for the React Native engine (not served by Maven Central): a native module that
 * JavaScript reaches by name.
 */
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();
}
