/*
 * Stand-in for the React Native engine (not served by Maven Central): a JavaScript function that
 * native code may invoke.
 */
package com.facebook.react.bridge;

public interface Callback {

    void invoke(Object... args);
}
