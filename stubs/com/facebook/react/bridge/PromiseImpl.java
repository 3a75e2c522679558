/*
 * Stand-in for the React Native engine (not served by Maven Central): the promise the engine hands
 * to a native method, settled through the JavaScript side's resolve and reject callbacks. A promise
 * settles once; later calls are ignored.
 */
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {

    private Callback resolve;
    private Callback reject;

    public PromiseImpl(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (resolve != null) {
            resolve.invoke(value);
        }
        resolve = null;
        reject = null;
    }

    @Override
    public void reject(String message) {
        if (reject != null) {
            reject.invoke(message);
        }
        resolve = null;
        reject = null;
    }

    @Override
    public void reject(Throwable throwable) {
        reject(throwable.getMessage());
    }
}
