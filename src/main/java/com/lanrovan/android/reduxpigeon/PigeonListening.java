package com.lanrovan.android.reduxpigeon;

import android.app.Activity;

/**
 * Handles one pigeon action called from JavaScript. The param is the call's JSON parsed into the
 * type given at registration, or the JSON text itself when no type was given.
 */
public interface PigeonListening<T> {

    void onCall(Activity activity, T param, PigeonPromise promise);
}
