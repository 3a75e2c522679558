/*
 * Fixed kinds of router error, each pairing a numeric code with a fixed message that PointBuilder
 * logs together.
 */
package com.lanrovan.android.neutron.router;

/**
 * The router's own errors.
 */
public enum ErrorInfo {

    /**
     * Codes run from 1001 to 1003 in declaration order.
     */
    URL_ERROR(1001, "url is invalid"),
    URL_PARAMETER_ERROR(1002, "url parameters are invalid"),
    TARGET_NOT_IMPLEMENT(1003, "target is not implemented");

    private final int code;
    private final String message;

    ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
