package com.lanrovan.android.trinityinterface;

/**
 * Failure of a trinity request: a transport error or an error answer from the config server.
 */
public class TrinityError extends Exception {

    public TrinityError(String message) {
        super(message);
    }
}
