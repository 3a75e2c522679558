package com.lanrovan.android.neutron.exception;

import com.lanrovan.android.neutron.router.NeutronError;

/**
 * Thrown when a target's handler cannot be found or made; carries the error for the caller.
 */
public class NeutronException extends Exception {

    private final NeutronError error;

    public NeutronException(NeutronError error) {
        super(error.getMessage());
        this.error = error;
    }

    public NeutronError getError() {
        return error;
    }
}
