/*
 * Stand-in for the React Native engine (not served by Maven Central): the answer a native method
 * gives to a JavaScript call.
 */
package com.facebook.react.bridge;

public interface Promise {

    void resolve(Object value);

    void reject(String message);

    void reject(Throwable throwable);
}
