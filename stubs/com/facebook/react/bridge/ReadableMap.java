/*
 * Stand-in for the React Native engine (not served by Maven Central): a map as JavaScript
 * receives it.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {

    HashMap<String, Object> toHashMap();
}
