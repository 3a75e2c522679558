/*
 * Stand-in for the React Native engine (not served by Maven Central): a map that native code fills
 * for JavaScript.
 */
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {

    void putString(String key, String value);

    void putDouble(String key, double value);

    void putBoolean(String key, boolean value);

    void putMap(String key, WritableMap value);
}
