package com.lanrovan.android.reduxpigeon;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;

import java.util.Map;

/**
 * The answer to one pigeon call. A map result is copied as it goes to JavaScript, so a handler
 * may reuse its map afterwards.
 */
public class PigeonPromise implements Promise {

    private final Promise promise;

    public PigeonPromise(Promise promise) {
        this.promise = promise;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void resolve(Object value) {
        if (value instanceof Map) {
            promise.resolve(Arguments.makeNativeMap((Map<String, Object>) value));
        } else {
            promise.resolve(value);
        }
    }

    @Override
    public void reject(String message) {
        promise.reject(message);
    }

    @Override
    public void reject(Throwable throwable) {
        promise.reject(throwable);
    }
}
