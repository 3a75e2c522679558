package com.lanrovan.android.neutron.router;

/**
 * An error of a neutron route or of a target, with a numeric code and a message.
 */
public class NeutronError extends Throwable {

    private final int code;

    public NeutronError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "NeutronError{code=" + code + ", message=" + getMessage() + "}";
    }
}
