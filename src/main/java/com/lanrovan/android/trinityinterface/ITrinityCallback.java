package com.lanrovan.android.trinityinterface;

/**
 * Answer of a trinity request or group task. Delivered on the main thread.
 */
public interface ITrinityCallback<T> {

    void onSuccess(T result);

    void onError(TrinityError error);
}
